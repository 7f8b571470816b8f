/*
 * Checks edge rules of RequirementsList scores against the shipped input. Each test builds a fresh
 * list through load, then asserts that an unknown requirement scores zero everywhere, that a
 * two-step ripple stops counting once a direct dependency line exists, and that an absent
 * dependency file yields zero ripple.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the reports rest on, on the shipped input/ loaded as RCPM_Main loads it.
 */
public class RequirementsListTest {
	
	static RequirementsList load() throws Exception {
		RequirementsList rList = new RequirementsList("CR-");
		rList.populateRequirements("./input/cregapi_internal.csv");
		rList.calculateClassDependencies("./input/cregapi.txt");
		rList.writeFile();
		return rList;
	}
	
	@Test
	public void unknownRequirementGivesZeros() throws Exception {
		RequirementsList rList = load();
		String fname = "./input/cregapi_rem.csv";
		// CR-9 never appears in the input, so it has no commits or classes, and every score
		// involving it on either side is zero.
		assertEquals(0.0, rList.getInternalProbability("CR-9"));
		assertEquals(0.0, rList.getCoChangeProbability("CR-1", "CR-9"));
		assertEquals(0.0, rList.getCoChangeProbability("CR-9", "CR-1"));
		assertEquals(0.0, rList.getOverlappingContractsProbability("CR-9", "CR-1"));
		assertEquals(0.0, rList.getDirectRippleEffects("CR-1", "CR-9", fname));
		assertEquals(0.0, rList.getIndirectRippleEffects("CR-9", "CR-1", fname));
	}
	
	@Test
	public void indirectRippleOnlyWithoutDirectDependency(@TempDir Path dir) throws Exception {
		RequirementsList rList = load();
		// Status->Store now has a direct line, so the two-step path through Parser no longer counts.
		Path fname = dir.resolve("rem.csv");
		// The OR below combines as 1-(1-a)(1-b): 1-(1-0.1)(1-0.225) = 1-0.6975 = 0.3025.
		Files.writeString(fname, "app.Parser;app.Store;0.5\napp.Status;app.Parser;0.4\napp.Status;app.Store;0.9\n");
		assertEquals(0.0, rList.getIndirectRippleEffects("CR-3", "CR-1", fname.toString()));
		// 0.4*0.25 OR 0.9*0.25
		assertEquals(0.3025, rList.getDirectRippleEffects("CR-3", "CR-1", fname.toString()), 1e-9);
	}
	
	@Test
	public void missingDependencyFileGivesZeroRipple() throws Exception {
		RequirementsList rList = load();
		// A missing file gives 0.0 from both calls instead of throwing.
		assertEquals(0.0, rList.getDirectRippleEffects("CR-3", "CR-1", "./input/missing_rem.csv"));
		assertEquals(0.0, rList.getIndirectRippleEffects("CR-3", "CR-1", "./input/missing_rem.csv"));
	}
}
