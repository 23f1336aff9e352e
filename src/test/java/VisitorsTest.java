/*
 * Tests the AST visitors that turn a Java fragment into the token string held in
 * AST_DFS.OutPutstr. The tree helper wraps a fragment in a method and a class, then parses it. It
 * runs DeTry, ASTvisitor_for_transfer, AST_For_Block and AST_DFS over the same unit, in that
 * order, because each works on what the one before left. Most tests compare the string for one
 * fragment with the string for its rewritten form. Others run ASTvisitor_for_transfer alone and
 * inspect the changed statements.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.junit.Test;

public class VisitorsTest {

	/**
	 * Each call to tree replaces this, so a test reads the use flag of its latest fragment.
	 */
	private AST_For_Block block;

	private CompilationUnit parse(String source) {
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(source.toCharArray());
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		// The null argument means no progress monitor is given.
		return (CompilationUnit) parser.createAST(null);
	}

	// the visitors in the order that EnglishOrCode.main runs them
	private AST_DFS tree(String fragment) {
		Add_Func_Class wrap = new Add_Func_Class();
		// Wrapping the fragment in a method and a class lets the parser read it as a compilation
		// unit.
		CompilationUnit cu = parse(wrap.Add_Class(wrap.Add_Func(fragment)));
		cu.accept(new DeTry());
		cu.accept(new ASTvisitor_for_transfer());
		block = new AST_For_Block();
		cu.accept(block);
		AST_DFS dfs = new AST_DFS();
		cu.accept(dfs);
		return dfs;
	}

	@Test
	public void forBecomesWhileWithItsUpdaters() {
		// int i; i=0; while (i < n) { x=x + i; i++; }
		assertEquals("root Stmt Declare ^ Stmt Assignment Variety id ^ ^ = ^ ^ Stmt While CON ^ Stmt Assignment Variety id ^ ^ = ^ ^ Stmt Assignment ^ ^ ^ ^ ^ ^ ^ ^ ",
				tree("for (int i = 0; i < n; i++) x = x + i;").OutPutstr);
		// int j; int i; i=0; j=n; while (i < j) { x=x + i; i++; j--; }
		assertEquals("root Stmt Declare ^ Stmt Declare ^ Stmt Assignment Variety id ^ ^ = ^ ^ Stmt Assignment Variety id ^ ^ = ^ ^ Stmt While CON ^ Stmt Assignment Variety id ^ ^ = ^ ^ Stmt Assignment ^ Stmt Assignment ^ ^ ^ ^ ^ ^ ^ ^ ^ ^ ^ ",
				tree("for (int i = 0, j = n; i < j; i++, j--) { x = x + i; }").OutPutstr);
	}

	@Test
	public void everyForBecomesWhileOnce() {
		// a prefix or call updater is kept, and a declaration in the body is hoisted once
		assertEquals(tree("int y; int i; i = 0; while (i < n) { y = i; ++i; it.next(); }").OutPutstr,
				tree("for (int i = 0; i < n; ++i, it.next()) { int y = i; }").OutPutstr);
		// Braces around the for body do not change the resulting string.
		assertEquals(tree("if (c) { for (int i = 0; i < n; i++) x = x + i; }").OutPutstr,
				tree("if (c) for (int i = 0; i < n; i++) x = x + i;").OutPutstr);
		// a labeled loop keeps its updaters in the for, and each method hoists into its own body
		CompilationUnit cu = parse("class A { void m() { out: for (;; i++) { x = 1; } } void n() { if (c) { int b = 2; } } }");
		// Only the rewriting visitor runs here, on an unwrapped class with two methods.
		cu.accept(new ASTvisitor_for_transfer());
		// The labeled loop is still a for, with i++ left in its updaters.
		assertEquals("[out: for (; ; i++) {\n  x=1;\n}\n]", ((TypeDeclaration) cu.types().get(0)).getMethods()[0].getBody().statements().toString());
		// Method n's declaration moves to the top of its own body, and its initializer stays
		// inside the if as an assignment.
		assertEquals("[int b;\n, if (c) {\n  b=2;\n}\n]", ((TypeDeclaration) cu.types().get(0)).getMethods()[1].getBody().statements().toString());
	}

	@Test
	public void tryGivesItsBody() {
		// A try with an empty catch gives the same string as its body alone.
		assertEquals(tree("read(f);").OutPutstr, tree("try { read(f); } catch (Exception e) { }").OutPutstr);
	}

	@Test
	public void blocksNestAndJumpsAreRefused() {
		AST_DFS dfs = tree("a = 1; b = 2; c = 3;");
		assertTrue(block.use && dfs.use);
		// Each Stmt holds its statement and then a Stmt for the rest, so all the closing marks
		// come at the end.
		assertEquals("root Stmt Assignment Variety id ^ ^ = ^ ^ Stmt Assignment Variety id ^ ^ = ^ ^ Stmt Assignment Variety id ^ ^ = ^ ^ ^ ^ ^ ^ ",
				dfs.OutPutstr);
		tree("a = 1; return; b = 2; c = 3;");
		// A return among the statements sets AST_For_Block's flag to false.
		assertFalse(block.use);
		// A do loop makes AST_DFS refuse the tree, which is why main skips that fragment.
		assertFalse(tree("do { x++; } while (x < 3);").use);
	}

	@Test
	public void importsAreRenamedAndParametersDeclared() {
		CompilationUnit cu = parse("import java.util.List; import java.io.File; class A { void m(int a, String b) { a = 1; } }");
		cu.accept(new ASTvisitor_for_transfer());
		for (ImportDeclaration imp : (List<ImportDeclaration>) cu.imports())
			assertEquals("aaasda", imp.getName().toString());
		MethodDeclaration m = ((TypeDeclaration) cu.types().get(0)).getMethods()[0];
		// Parameters become declarations without initializers at the top of the body, with b
		// before a.
		assertEquals("[int b;\n, int a;\n, a=1;\n]", m.getBody().statements().toString());
	}
}
