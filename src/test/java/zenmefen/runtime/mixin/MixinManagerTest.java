/*
 * Tests MixinManager.mixinOf against hooks placed in ConnectorRegistry. The registry is static and
 * shared by every test, so tests register through the helper register, which records each element,
 * and unregisterAll removes those elements after each test. The cases cover lookup for a subclass,
 * registration order, an object that already implements the type, non-interface types, and a
 * lookup repeated after the registry changes.
 */
package zenmefen.runtime.mixin;

import static org.junit.Assert.*;

import zenmefen.runtime.ConnectorRegistry;
import zenmefen.runtime.aspect.IHook;
import zenmefen.runtime.connector.HookElement;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class MixinManagerTest {

	public interface Greeter {
		String greet();
	}

	public static class Account {
	}

	public static class SavingsAccount extends Account {
	}

	public static class GreeterAccount extends Account implements Greeter {
		public String greet() {
			return "account";
		}
	}

	public static class GreeterHook implements IHook, Greeter {
		public String greet() {
			return "hook";
		}
	}

	public static class OtherHook implements IHook {
	}

	/**
	 * Elements registered by the current test, for unregisterAll to remove.
	 */
	private Vector registered = new Vector();

	private HookElement register(IHook hook, Class targetClass) {
		HookElement element = new HookElement(hook, targetClass);
		ConnectorRegistry.register(element);
		registered.add(element);
		return element;
	}

	@After
	public void unregisterAll() {
		for (HookElement element: (Vector<HookElement>) registered) {
			ConnectorRegistry.unregister(element);
		}
	}

	@Test
	public void mixinOfReturnsTheRegisteredHook() {
		GreeterHook hook = new GreeterHook();
		register(hook, Account.class);
		assertSame(hook, MixinManager.getInstance().mixinOf(new Account(), Greeter.class));
	}

	@Test
	public void firstRegisteredHookThatImplementsTheTypeWinsForSubclasses() {
		register(new OtherHook(), Account.class);
		GreeterHook first = new GreeterHook();
		register(first, Account.class);
		register(new GreeterHook(), SavingsAccount.class);
		assertSame(first, MixinManager.getInstance().mixinOf(new SavingsAccount(), Greeter.class));
	}

	@Test
	public void errorPaths() {
		register(new OtherHook(), Account.class);
		GreeterAccount greeter = new GreeterAccount();
		// An object that already implements the type is expected to come back itself.
		assertSame(greeter, MixinManager.getInstance().mixinOf(greeter, Greeter.class));
		try {
			// GreeterHook is a class, and mixinOf is expected to reject any type that is not an
			// interface with IllegalArgumentException.
			MixinManager.getInstance().mixinOf(new Account(), GreeterHook.class);
			fail("a class is no mixin type");
		} catch (IllegalArgumentException expected) {
		}
		try {
			MixinManager.getInstance().mixinOf(new Account(), Greeter.class);
			fail("no hook implements Greeter");
		} catch (NoMixinFound expected) {
		}
		try {
			MixinManager.getInstance().mixinOf(new Object(), Greeter.class);
			fail("no hook applies to Object");
		} catch (NoMixinFound expected) {
		}
	}

	@Test
	public void registryChangesDropTheCache() {
		Account account = new Account();
		try {
			MixinManager.getInstance().mixinOf(account, Greeter.class);
			fail("nothing registered yet");
		} catch (NoMixinFound expected) {
		}
		GreeterHook hook = new GreeterHook();
		HookElement element = register(hook, Account.class);
		assertSame(hook, MixinManager.getInstance().mixinOf(account, Greeter.class));
		// Unregistered here directly; unregisterAll removes it again afterwards, which leaves the
		// vector unchanged but still notifies the listeners.
		ConnectorRegistry.unregister(element);
		try {
			MixinManager.getInstance().mixinOf(account, Greeter.class);
			fail("the hook was unregistered");
		} catch (NoMixinFound expected) {
		}
	}

}
