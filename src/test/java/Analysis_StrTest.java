/*
 * Tests Analysis_Str, which takes a tree as pre-order tokens in which each "^" closes the most
 * recently opened node. It checks the tree, derives rules that pair a node with its children, and
 * prints one record per rule applied. Several tests go through the records helper. That helper
 * gathers each rule's text into the shared rules field and returns the printed lines. Rule.txt can
 * change which rules are found, so it is deleted after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class Analysis_StrTest {

	/**
	 * Here root holds Stmt, which holds Declare and a second Stmt, which holds Assignment over
	 * Variety (with id) and =.
	 */
	private static final String TREE = "root Stmt Declare ^ Stmt Assignment Variety id ^ ^ = ^ ^ ^ ^ ^ ";

	private List<String> rules = new LinkedList<String>();

	/**
	 * Deleting Rule.txt keeps the file written by one test from feeding the rules of the next.
	 */
	@After
	public void removeRules() {
		new File("Rule.txt").delete();
	}

	// the steps that EnglishOrCode.main takes for one tree; gives the lines that print writes
	private List<String> records(String tree) throws Exception {
		Analysis_Str ana = new Analysis_Str(tree);
		// The run starts from an empty rule list, and the rules it finds are read back through
		// getrule below.
		ana.setrule(new LinkedList<Analysis_Str.Rule>());
		ana.readrulewithson();
		// A tree that fails check stops the test here, before getforbfs runs.
		assertTrue(ana.check());
		ana.getforbfs();
		File out = File.createTempFile("records", ".txt");
		FileWriter fw = new FileWriter(out);
		ana.print(fw);
		fw.close();
		for (Analysis_Str.Rule rule : ana.getrule())
			rules.add(rule.toString());
		List<String> lines = Files.readAllLines(out.toPath());
		out.delete();
		return lines;
	}

	@Test
	public void everyNodeIsExpanded() throws Exception {
		List<String> lines = records(TREE);
		assertEquals("[root true[Stmt], Stmt true[Declare, Stmt], Stmt true[Assignment], Assignment true[Variety, =], Variety true[id]]",
				rules.toString());
		// one record of ten lines per rule applied; the last one adds id, the last node
		assertEquals(50, lines.size());
		// Index 40 is the first line of the fifth record (4 × 10); in it id, the node being added,
		// shows as node_gen.
		assertEquals("root Stmt Declare ^ Stmt Assignment Variety node_gen ^ ^ = ^ ^ ^ ^ ^", lines.get(40));
		assertEquals("4", lines.get(47));
	}

	@Test
	public void listedNodeWithoutChildGetsEnd() throws Exception {
		FileWriter fw = new FileWriter("Rule.txt");
		// This lists a child x for Declare, which has no child in TREE, so the rules gain Declare
		// with End.
		fw.write("0 Declare true[x]\n");
		fw.close();
		List<String> lines = records(TREE);
		assertTrue(rules.contains("Declare true[End]"));
		// That extra rule adds a sixth record, giving 60 lines, but End never shows in a printed
		// line.
		assertEquals(60, lines.size());
		for (String line : lines)
			assertFalse(line, line.contains("End"));
	}

	@Test
	public void ruleAddsOnlyTheMissingChildren() {
		Analysis_Str ana = new Analysis_Str("A C ^ ^");
		List<Analysis_Str.Point> list = new LinkedList<Analysis_Str.Point>();
		for (String token : "A C ^ ^".split(" ")) {
			Analysis_Str.Point p = ana.newPoint();
			p.str = token;
			list.add(p);
		}
		Analysis_Str.Rule rule = ana.new Rule();
		rule.node = "A";
		rule.son.addAll(Arrays.asList("B", "C"));
		// A rule for A with B and C meets A with only C, so B ^ is inserted before C.
		assertEquals("[A, B, ^, C, ^, ^]", ana.AddSon(list, Arrays.asList(1), rule, 0).toString());
	}

	@Test
	public void checkRefusesBrokenTrees() {
		assertTrue(new Analysis_Str(TREE).check());
		// The first string closes root before Declare, and the second leaves root unclosed.
		assertFalse(new Analysis_Str("root Stmt ^ ^ Declare ^").check());
		assertFalse(new Analysis_Str("root Stmt Declare ^ ^").check());
		// what { { x = 1; } } gives
		assertFalse(new Analysis_Str("root Stmt Stmt Stmt Assignment Variety id ^ ^ = ^ ^ ^ ^ ^ ^").check());
	}

	@Test
	public void helpers() throws Exception {
		// cov turns each "^" into the closed node's name followed by "^".
		assertEquals("A B B^ C D D^ C^ A^", new Analysis_Str("A B ^ C D ^ ^ ^").cov());
		// The arguments node and its inner args are removed together with their two closing marks,
		// so x sits directly under args.
		assertEquals("Call func ^ args x ^ ^ ^", new Analysis_Str("Call func ^ args arguments args x ^ ^ ^ ^ ^").Deargs());
		Analysis_Str ana = new Analysis_Str("root ^");
		ana.setnl("a _END b _END c _END d _END e _END f _END g _END h _END i _END line 12 of 345");
		File out = File.createTempFile("stack", ".txt");
		FileWriter fw = new FileWriter(out);
		ana.writestack(fw);
		fw.close();
		assertEquals("[12, 345]", Files.readAllLines(out.toPath()).toString());
		out.delete();
	}
}
