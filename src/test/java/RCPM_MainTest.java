import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs the program on the shipped input/ and answers its two prompts. The expected figures are
 * worked out from that input: 4 commits, CR-1 in 2 of them (Store twice, Parser once), CR-2 in 1
 * (Store, Parser, together with CR-1), CR-3 in 1 (Status); Parser->Store 0.5, Status->Parser 0.4.
 */
public class RCPM_MainTest {
	
	static String run(String toRequirement, String fromRequirement) throws Exception {
		// Removed first so the rows read afterwards can only come from this run.
		new File("output_final.csv").delete();
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		// Answers go in prompt order: the to-requirement first, then the from-requirement.
		System.setIn(new ByteArrayInputStream((toRequirement+"\n"+fromRequirement+"\n").getBytes()));
		System.setOut(new PrintStream(report, true));
		try {
			RCPM_Main.main(new String[0]);
		}
		finally {
			// Restored even when main throws, so later tests use the real console again.
			System.setIn(in);
			System.setOut(out);
		}
		return report.toString();
	}
	
	// The "to;from" of each result row, in file order, after checking the header comes first.
	static List<String> pairs() throws Exception {
		List<String> lines = Files.readAllLines(Path.of("output_final.csv"));
		assertTrue(lines.get(0).startsWith("To Requirement;From Requirement;"));
		List<String> pairs = new ArrayList<>();
		for(int i=1;i<lines.size();i++) {
			String[] temp = lines.get(i).split(";");
			pairs.add(temp[0]+";"+temp[1]);
		}
		return pairs;
	}
	
	@Test
	public void writesSummaryOfEveryRequirement() throws Exception {
		run("CR-2", "CR-1");
		// "CR-1," and "(CR-3)" are counted; only the commit naming CR-1 and CR-2 records co-change.
		assertEquals(List.of(
				"CR-1; 2.0; 0.5; src/app/Store.java(2.0, 1.0)#src/app/Parser.java(1.0, 0.5)#; CR-2(1.0, 0.5)#",
				"CR-2; 1.0; 0.25; src/app/Store.java(1.0, 1.0)#src/app/Parser.java(1.0, 1.0)#; CR-1(1.0, 1.0)#",
				"CR-3; 1.0; 0.25; src/app/Status.java(1.0, 1.0)#; "),
				Files.readAllLines(Path.of("output.csv")));
	}
	
	@Test
	public void reportsOnePair() throws Exception {
		String report = run("CR-2", "CR-1");
		// co-change 0.5*1; overlap 0.5 OR 0.25; direct Parser->Store 0.5*(0.5*0.5); no indirect path
		assertTrue(report.contains("Internal probability to change of (CR-2): 25.000%"));
		// Factors combine as 1-(1-a)(1-b)...: 1-0.5*0.375*0.875*1 = 0.8359375.
		assertTrue(report.contains("External propagation factor: 83.594%"));
		assertTrue(report.contains("Co-Change: 50.000%"));
		assertTrue(report.contains("Overlapping Contracts: 62.500%"));
		assertTrue(report.contains("Direct Ripple Effects: 12.500%"));
		assertTrue(report.contains("Indirect Ripple Effects: 0.000%"));
		// Internal combined with external: 1-0.75*0.1640625 = 0.876953.
		assertTrue(report.contains("Total Change Proneness of (CR-2): 87.695%"));
		assertEquals("CR-2;CR-1;25.000%;83.594%;50.000%;62.500%;12.500%;0.000%;87.695%",
				Files.readAllLines(Path.of("output_final.csv")).get(1));
	}
	
	@Test
	public void reportsPairWhenSummaryCannotBeWritten() throws Exception {
		File summary = new File("output.csv");
		summary.delete();
		// A directory in its place makes writing the summary fail; the run must still name the
		// file and finish the pair report.
		summary.mkdir();
		try {
			String report = run("CR-2", "CR-1");
			assertTrue(report.contains("output.csv"));
			assertTrue(report.contains("Total Change Proneness of (CR-2): 87.695%"));
		}
		finally {
			// Removes the directory so other tests can write output.csv again.
			summary.delete();
		}
	}
	
	@Test
	public void reportsOneRequirementFromAllOthers() throws Exception {
		run("CR-1", "all");
		// "all" as the from-requirement skips the to-requirement itself, so there is no CR-1;CR-1
		// row.
		assertEquals(List.of("CR-1;CR-2", "CR-1;CR-3"), pairs());
		// direct Status->Parser 0.4*0.25, indirect Status->Parser->Store 0.5*0.4*0.25
		assertEquals("CR-1;CR-3;50.000%;14.500%;0.000%;0.000%;10.000%;5.000%;57.250%",
				Files.readAllLines(Path.of("output_final.csv")).get(2));
	}
	
	@Test
	public void reportsRippleOfOneRequirementOntoAll() throws Exception {
		run("all", "CR-1");
		// Unlike "all" as the from-requirement, "all" as the to-requirement keeps the pair of CR-1
		// with itself.
		assertEquals(List.of("CR-1;CR-1", "CR-2;CR-1", "CR-3;CR-1"), pairs());
	}
	
	@Test
	public void reportsAllPairs() throws Exception {
		run("all", "all");
		// With both set to all, only the self pairs are left out.
		assertEquals(List.of("CR-1;CR-2", "CR-1;CR-3", "CR-2;CR-1", "CR-2;CR-3", "CR-3;CR-1", "CR-3;CR-2"), pairs());
	}
}
