/*
 * Tests DefaultRefinement, ConnectorInlineRefinement and RefinementComparator, using the account
 * and hook types from MixinManagerTest. DefaultRefinement is built from a target class name, a
 * hook class name and a list of method signatures. The tests expect it to apply to subclasses of
 * the target, only to listed signatures and only to hooks of the named class, and to log and
 * refuse when a name cannot be loaded. ConnectorInlineRefinement is expected to match the hooks it
 * was given or that were added to it later.
 */
package zenmefen.runtime.refinements;

import static org.junit.Assert.*;

import zenmefen.runtime.mixin.MixinManagerTest.Account;
import zenmefen.runtime.mixin.MixinManagerTest.GreeterHook;
import zenmefen.runtime.mixin.MixinManagerTest.OtherHook;
import zenmefen.runtime.mixin.MixinManagerTest.SavingsAccount;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

public class RefinementTest {
	/**
	 * The one listed signature; toString() serves as an unlisted one.
	 */
	private static final String GREET = "greet()";

	private static DefaultRefinement accountGreeters() {
		return new DefaultRefinement(Account.class.getName(), GreeterHook.class.getName(), new Vector(Arrays.asList(GREET)));
	}

	@Test
	public void defaultRefinementAppliesToSubclassesAndListedSignatures() {
		DefaultRefinement refinement = accountGreeters();
		GreeterHook hook = new GreeterHook();
		assertTrue(refinement.isApplicable(SavingsAccount.class, hook, GREET));
		assertFalse(refinement.isApplicable(SavingsAccount.class, hook, "toString()"));
		// Object is a superclass of Account, not a subclass, so it does not match.
		assertFalse(refinement.isApplicable(Object.class, hook, GREET));
		// OtherHook is not a GreeterHook, so the hook's class must match as well.
		assertFalse(refinement.isApplicable(Account.class, new OtherHook(), GREET));
	}

	@Test
	public void defaultRefinementWithAClassThatCannotBeLoadedLogsAndDoesNotApply() {
		// The failed load is expected to be reported on System.err, so that stream is swapped for
		// a buffer; the finally restores it even when an assertion fails.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			assertFalse(new DefaultRefinement("no.such.Request", GreeterHook.class.getName(), new Vector(Arrays.asList(GREET)))
				.isApplicable(Account.class, new GreeterHook(), GREET));
			assertFalse(new DefaultRefinement(Account.class.getName(), "no.such.Target", new Vector(Arrays.asList(GREET)))
				.isApplicable(Account.class, new GreeterHook(), GREET));
		} finally {
			System.setErr(err);
		}
		// Only the unloadable target name is checked in the log; the second case only has to not
		// apply.
		assertTrue(log.toString().contains("no.such.Request"));
	}

	@Test
	public void connectorInlineRefinementAppliesToListedHooksAndSignatures() {
		GreeterHook hook = new GreeterHook();
		GreeterHook added = new GreeterHook();
		ConnectorInlineRefinement refinement = new ConnectorInlineRefinement(hook, new String[] {GREET});
		// Object.class is passed as the target, so the result is expected to depend on the hook
		// and the signature alone.
		assertTrue(refinement.isApplicable(Object.class, hook, GREET));
		assertFalse(refinement.isApplicable(Object.class, hook, "toString()"));
		assertFalse(refinement.isApplicable(Object.class, added, GREET));
		assertFalse(refinement.isApplicableForHook(added));
		refinement.addTargetCutpoint(added);
		assertTrue(refinement.isApplicable(Object.class, added, GREET));
		// With an empty signature list, the refinement still applies for its own hook.
		assertTrue(new ConnectorInlineRefinement(hook, new Vector()).isApplicableForHook(hook));
	}

	@Test
	public void highestPriorityComesFirst() {
		// A TreeSet keeps only one of two elements the comparator calls equal, so both survive
		// only with different priorities; high must sort before low.
		TreeSet refinements = new TreeSet(new RefinementComparator());
		DefaultRefinement low = accountGreeters();
		ConnectorInlineRefinement high = new ConnectorInlineRefinement(new GreeterHook(), new String[0]);
		refinements.add(low);
		refinements.add(high);
		assertEquals(Arrays.asList(high, low), new Vector(refinements));
	}

}
