/*
 * Weaves Shop in three steps: pre-transform, callback class, field class, then writes all three
 * classes into target/example. A child loader defines Shop and its generated classes from that
 * directory, so the joinpoints it prints and the copy it invokes come from the woven bytecode, not
 * the Shop on the classpath. Finally it registers a GreeterHook for Shop and asks MixinManager for
 * a Greeter mixin, then for a Runnable one.
 */
package zenmefen.example;

import zenmefen.runtime.ConnectorRegistry;
import zenmefen.runtime.ZenmefenMethod;
import zenmefen.runtime.aspect.IHook;
import zenmefen.runtime.connector.HookElement;
import zenmefen.runtime.mixin.MixinManager;
import zenmefen.runtime.mixin.NoMixinFound;
import zenmefen.runtime.transform.CallbackGenerator;
import zenmefen.runtime.transform.ClassPreTransformer;
import zenmefen.runtime.transform.FieldGenerator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import javassist.ClassPool;
import javassist.CtClass;

/**
 * Weaves Shop, prints its joinpoints and calls a copy; then finds a mixin for a Shop.
 */
public class Example {

	public static class Shop {
		public int price(int count, int each) {
			return count * each;
		}

		public String[] names(String[] names) throws IOException {
			return names;
		}
	}

	public interface Greeter {
		String greet();
	}

	public static class GreeterHook implements IHook, Greeter {
		public String greet() {
			return "hello from the hook";
		}
	}

	public static void main(String[] args) throws Exception {
		final String name = Shop.class.getName();
		File dir = new File("target/example");
		CtClass shop = ClassPool.getDefault().get(name);
		ClassPreTransformer pre = new ClassPreTransformer();
		pre.setUseFieldClass(shop, true);
		pre.process(shop, name);
		// Built from pre, so it shares pre's pool and unique id, which go into the name of the
		// callback class.
		CallbackGenerator callbacks = new CallbackGenerator(pre);
		callbacks.process(shop, name);
		FieldGenerator fields = new FieldGenerator(pre, null);
		fields.process(shop, name);
		callbacks.generateClass(dir);
		fields.generateClass(dir);
		// Name of the synthetic copy of price that pre added; it is invoked reflectively below.
		String copyName = pre.getNewMethodName(shop.getDeclaredMethod("price"));
		shop.writeFile(dir.getPath());

		// Shop and its generated classes come from dir, not from the classpath.
		ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, Example.class.getClassLoader()) {
			// Only names starting with Shop's name are defined here first: Shop and the callback
			// class, whose name is Shop's name plus a suffix. Every other name goes to the parent
			// as usual.
			protected Class loadClass(String n, boolean resolve) throws ClassNotFoundException {
				if (!n.startsWith(name)) return super.loadClass(n, resolve);
				// findLoadedClass keeps this loader from defining the same class twice, which
				// findClass would reject with a LinkageError.
				Class c = findLoadedClass(n);
				return c != null ? c : findClass(n);
			}
		};
		Class fieldClass = loader.loadClass(fields.getFieldClass().getName());
		// Each joinpoint field has a sibling whose name adds ID and which holds the method's full
		// name; for price the line ends "takes [int, int]".
		for (Field f: fieldClass.getFields()) {
			if (f.getType() != ZenmefenMethod.class) continue;
			ZenmefenMethod jp = (ZenmefenMethod) f.get(null);
			System.out.println(fieldClass.getField(f.getName() + "ID").get(null) + " takes "
					+ Arrays.toString(jp.getFormalArgumentTypes()));
		}
		Class woven = loader.loadClass(name);
		// Invokes the copy on a new woven Shop, so 3 * 4 prints 12.
		Object result = woven.getMethod(copyName, int.class, int.class).invoke(woven.newInstance(), 3, 4);
		System.out.println(copyName + "(3, 4) = " + result);

		// Shop.class here is the classpath Shop, the same class as new Shop() below, so appliesTo
		// matches it.
		ConnectorRegistry.register(new HookElement(new GreeterHook(), Shop.class));
		Greeter greeter = (Greeter) MixinManager.getInstance().mixinOf(new Shop(), Greeter.class);
		System.out.println("mixinOf(shop, Greeter): " + greeter.greet());
		try {
			// GreeterHook, the only registered hook, does not implement Runnable, so NoMixinFound
			// is expected.
			MixinManager.getInstance().mixinOf(new Shop(), Runnable.class);
		} catch (NoMixinFound e) {
			System.out.println("mixinOf(shop, Runnable) throws " + e);
		}
	}

}
