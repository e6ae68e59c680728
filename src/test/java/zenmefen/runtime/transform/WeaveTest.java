/*
 * Runs the weaving pipeline on fresh copies of Calc and checks the results by loading them. Each
 * test pre-transforms Calc and writes the woven bytes into a temporary directory. It then runs the
 * callback generator and a field generator, writes their classes there, and loads the field class
 * through a loader that prefers that directory for names starting with Calc's name. The assertions
 * read the static fields of the generated field class: the joinpoint IDs, the resolved argument
 * and exception types, and the callback object. JoinpointContainer is one instance per process,
 * keyed by the full method name, and the hot-swap test expects a second weave to hand back the
 * joinpoint objects from the first.
 */
package zenmefen.runtime.transform;

import static org.junit.Assert.*;

import zenmefen.runtime.NoAspects;
import zenmefen.runtime.ZenmeFenBeanCallback;
import zenmefen.runtime.ZenmefenDirectCallbackMethod;
import zenmefen.runtime.ZenmefenMethod;
import zenmefen.runtime.distribution.DistributedZenmefenMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javassist.ClassPool;
import javassist.CtClass;

import org.junit.Test;

public class WeaveTest {
	private static final String CALC = Calc.class.getName();

	/** A fresh copy of a test class's original bytes in the default pool. */
	private static CtClass fresh(Class c) throws Exception {
		// A separate ClassPool reads the unwoven bytes from the classpath instead of the edited
		// CtClass held by the default pool; makeClass then builds a new CtClass from those bytes
		// in the default pool.
		byte[] bytes = new ClassPool(true).get(c.getName()).toBytecode();
		return ClassPool.getDefault().makeClass(new ByteArrayInputStream(bytes));
	}

	/** Pre-transforms a fresh Calc with a field class, as the weaving order wants it. */
	private static ClassPreTransformer preTransform() throws Exception {
		CtClass ct = fresh(Calc.class);
		ClassPreTransformer pre = new ClassPreTransformer();
		pre.setUseFieldClass(ct, true);
		assertTrue(pre.process(ct, CALC));
		return pre;
	}

	/** Writes the woven Calc into dir and a loader that finds Calc and its generated classes there first. */
	private static ClassLoader wovenLoader(ClassPreTransformer pre, File dir) throws Exception {
		File file = new File(dir, CALC.replace('.', '/') + ".class");
		// Creates the package directories under dir, against which the URL loader resolves Calc's
		// name.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(pre.getTargetByteCode());
		out.close();
		// The loader looks in dir first only for names starting with Calc's name. Runtime types
		// such as ZenmefenMethod still come from the parent, so they stay the same classes the
		// test casts to.
		return new URLClassLoader(new URL[] {dir.toURI().toURL()}) {
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith(CALC)) return super.loadClass(name, resolve);
				// The per-name lock keeps two threads from both finding no loaded class and then
				// defining it twice.
				synchronized (getClassLoadingLock(name)) {
					Class c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}
		};
	}

	/** Runs the callback generator and gen on the pre-transformed class, generates both into dir and loads the field class. */
	private static Class generate(ClassPreTransformer pre, FieldGenerator gen, File dir, ClassLoader loader) throws Exception {
		CallbackGenerator callbacks = new CallbackGenerator(pre);
		// Both generators work on pre's target class; the callback generator's generateClass also
		// registers its file for deletion at exit.
		callbacks.process(pre.getTargetClass(), CALC);
		gen.process(pre.getTargetClass(), CALC);
		callbacks.generateClass(dir);
		gen.generateClass(dir);
		return loader.loadClass(gen.getFieldClass().getName());
	}

	private static Object field(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		// Lets the test read the generated static fields whatever their access.
		f.setAccessible(true);
		return f.get(null);
	}

	private static void assertNoField(Class c, String name) {
		try {
			c.getDeclaredField(name);
			fail(c.getName() + " has " + name);
		} catch (NoSuchFieldException expected) {
		}
	}

	private static File tempDir() throws IOException {
		return Files.createTempDirectory("woven").toFile();
	}

	@Test
	public void preTransformAddsCallableSyntheticCopies() throws Exception {
		ClassPreTransformer pre = preTransform();
		assertNotNull(pre.getNewMethod(pre.getTargetClass().getDeclaredMethod("add")));
		Class calc = wovenLoader(pre, tempDir()).loadClass(CALC);
		Object c = calc.newInstance();
		// Each copy is public and synthetic and keeps the parameters, result and thrown types of
		// its method; add's copy gives 2 + 3 = 5.
		Method add = calc.getMethod(TransformerConstants.getNewMethodName("add", "Calc"), int.class, int.class);
		assertTrue(add.isSynthetic());
		assertEquals(5, add.invoke(c, 2, 3));
		Method first = calc.getMethod(TransformerConstants.getNewMethodName("first", "Calc"), String[].class, int[][].class);
		assertEquals("a", first.invoke(c, new String[] {"a"}, null));
		assertArrayEquals(new Class[] {IOException.class}, first.getExceptionTypes());
		// The parameter is the woven Calc from this loader, not the test's Calc, so calc is passed
		// rather than Calc.class.
		Method self = calc.getMethod(TransformerConstants.getNewMethodName("self", "Calc"), calc);
		assertSame(c, self.invoke(null, c));
	}

	@Test
	public void preTransformSkipsWhatItMustNot() throws Exception {
		ClassPreTransformer pre = preTransform();
		int methods = pre.getTargetClass().getDeclaredMethods().length;
		// Six methods: add, first and self, plus one synthetic copy of each.
		assertEquals(6, methods);
		// Processing the already transformed class again returns true but adds no copies, so the
		// count stays at six.
		assertTrue(new ClassPreTransformer().process(pre.getTargetClass(), CALC));
		assertEquals(methods, pre.getTargetClass().getDeclaredMethods().length);

		// An interface such as Runnable is not processed and gives false.
		assertFalse(new ClassPreTransformer().process(ClassPool.getDefault().get(Runnable.class.getName()), "java.lang.Runnable"));

		CtClass tagged = fresh(Calc.Tagged.class);
		// Tagged implements NoAspects, so it is refused and keeps its single method.
		assertFalse(new ClassPreTransformer().process(tagged, tagged.getName()));
		assertEquals(1, tagged.getDeclaredMethods().length);

		CtClass shape = fresh(Calc.Shape.class);
		ClassPreTransformer shapes = new ClassPreTransformer();
		assertTrue(shapes.process(shape, shape.getName()));
		// Only sides gets a copy because abstract area has no body, which makes three methods.
		assertEquals(3, shape.getDeclaredMethods().length);
		assertNotNull(shapes.getNewMethod(shape.getDeclaredMethod("sides")));
	}

	@Test
	public void fieldClassHoldsResolvedJoinpoints() throws Exception {
		ClassPreTransformer pre = preTransform();
		File dir = tempDir();
		ClassLoader loader = wovenLoader(pre, dir);
		Class fields = generate(pre, new FieldGenerator(pre, null), dir, loader);
		assertTrue(NoAspects.class.isAssignableFrom(fields));
		// Fields are numbered in the order MethodProcessor visits the non-synthetic methods: add
		// is 0, first is 1 and self is 2. The ID field holds getLongName, here Calc's full name
		// plus .add(int,int).
		assertEquals(CALC + ".add(int,int)", field(fields, "_Zenmefen_ZenmefenMethod0ID"));
		ZenmefenMethod add = (ZenmefenMethod) field(fields, "_Zenmefen_ZenmefenMethod0");
		assertArrayEquals(new Class[] {int.class, int.class}, add.getFormalArgumentTypes());
		Object callback = field(fields, "INSTANCE");
		assertSame(callback, add.getCallbackObject());
		assertTrue(callback instanceof ZenmeFenBeanCallback && callback instanceof NoAspects);
		ZenmefenMethod first = (ZenmefenMethod) field(fields, "_Zenmefen_ZenmefenMethod1");
		assertArrayEquals(new Class[] {String[].class, int[][].class}, first.getFormalArgumentTypes());
		assertArrayEquals(new Class[] {IOException.class}, first.getExceptionTypes());
		ZenmefenMethod self = (ZenmefenMethod) field(fields, "_Zenmefen_ZenmefenMethod2");
		// self's parameter is resolved with the woven loader given to initClassLoader, so it is
		// that loader's Calc.
		assertSame(loader.loadClass(CALC), self.getFormalArgumentTypes()[0]);
		// There are only three non-synthetic methods, so index 3 does not exist.
		assertNoField(fields, "_Zenmefen_ZenmefenMethod3");
	}

	@Test
	public void otherLoaderInitsFieldClassThroughGenerateClass() throws Exception {
		ClassPreTransformer pre = preTransform();
		ClassLoader loader = wovenLoader(pre, tempDir());
		// The field class is generated onto the test classpath and loaded by the system loader,
		// while the woven loader is given to FieldGenerator. The test expects self's parameter
		// type to come from the woven loader all the same.
		File classpath = new File(Calc.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		FieldGenerator gen = new FieldGenerator(pre, loader);
		Class fields = generate(pre, gen, classpath, ClassLoader.getSystemClassLoader());
		ZenmefenMethod self = (ZenmefenMethod) field(fields, "_Zenmefen_ZenmefenMethod2");
		assertSame(loader.loadClass(CALC), self.getFormalArgumentTypes()[0]);
	}

	@Test
	public void callbackPerMethodIsTheCopy() throws Exception {
		ClassPreTransformer pre = preTransform();
		File dir = tempDir();
		ClassLoader loader = wovenLoader(pre, dir);
		Class fields = generate(pre, new FieldGeneratorForCallbackPerMethod(pre), dir, loader);
		ZenmefenMethod add = (ZenmefenMethod) field(fields, "_Zenmefen_ZenmefenMethod0");
		assertTrue(add instanceof ZenmefenDirectCallbackMethod);
		// With a callback per method, the callback object is the reflected copy that
		// getCallbackPerMethodObject builds, and no INSTANCE field is generated.
		Method copy = (Method) add.getCallbackObject();
		assertEquals(5, copy.invoke(loader.loadClass(CALC).newInstance(), 2, 3));
		assertNoField(fields, "INSTANCE");
	}

	@Test
	public void distributedFieldsAreDistributedJoinpoints() throws Exception {
		ClassPreTransformer pre = preTransform();
		File dir = tempDir();
		Class fields = generate(pre, new DistributedFieldGenerator(pre, null), dir, wovenLoader(pre, dir));
		ZenmefenMethod add = (ZenmefenMethod) field(fields, "_Zenmefen_ZenmefenMethod0");
		// The layout is the same as the plain field class; only the joinpoints are
		// DistributedZenmefenMethod.
		assertTrue(add instanceof DistributedZenmefenMethod);
		assertSame(field(fields, "INSTANCE"), add.getCallbackObject());
	}

	@Test
	public void hotSwapKeepsTheJoinpoints() throws Exception {
		ClassPreTransformer pre = preTransform();
		File dir = tempDir();
		Class fields = generate(pre, new FieldGenerator(pre, null), dir, wovenLoader(pre, dir));
		ZenmefenMethod add = (ZenmefenMethod) field(fields, "_Zenmefen_ZenmefenMethod0");
		Object callback = add.getCallbackObject();

		// A fresh Calc is woven again into the same dir through a new loader. The new field class
		// is expected to return the very joinpoint from the first weave, which JoinpointContainer
		// holds under the same full name.
		ClassPreTransformer again = preTransform();
		// With false, no INSTANCE field is made and the old callback object stays on the
		// joinpoint.
		Class swapped = generate(again, new FieldGeneratorForInlineJutta(again, false), dir, wovenLoader(again, dir));
		assertSame(add, field(swapped, "_Zenmefen_ZenmefenMethod0"));
		assertSame(callback, add.getCallbackObject());
		assertNoField(swapped, "INSTANCE");

		again = preTransform();
		// Without that argument, a new INSTANCE is created and is expected to replace the callback
		// on the reused joinpoint.
		swapped = generate(again, new FieldGeneratorForInlineJutta(again), dir, wovenLoader(again, dir));
		assertSame(add, field(swapped, "_Zenmefen_ZenmefenMethod0"));
		assertSame(field(swapped, "INSTANCE"), add.getCallbackObject());
	}

}
