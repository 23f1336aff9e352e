/*
 * Walks a parsed unit and appends to OutPutstr a preorder token string of its statements, with "^
 * " closing each finished node. Each statement visit prints its own tokens and then calls init,
 * which keeps expected and visited child counts and parent links per node to know when nodes
 * close. Shapes the walk cannot encode set use to false.
 */
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

@SuppressWarnings("all")
public class AST_DFS extends ASTVisitor {

	/**
	 * Expected number of child statements for each registered node.
	 */
	private Map MaxSon = new HashMap();
	/**
	 * Child statements of each node counted so far; a node closes when this equals its MaxSon
	 * entry.
	 */
	private Map Son = new HashMap();
	private Map Father = new HashMap();
	public String OutPutstr = "";
	public boolean use = true;

	public void print(String str) {
		OutPutstr = OutPutstr + str;
	}

	/**
	 * Registers node with maxsonnum expected children and counts it as a child of its parent. A
	 * leaf prints "^ " and then one more for each ancestor now complete: in a body block of two
	 * expression statements, the second leaf prints "^ ", the block (2 of 2) another and the
	 * method (1 of 1) a third.
	 */
	public boolean init(ASTNode node, int maxsonnum) {
		Son.put(node, 0);
		ASTNode par = node.getParent();
		MaxSon.put(node, maxsonnum);
		if (par != null) {
			Father.put(node, par);
			int sonnum = 0;
			if (Son.get(par) == null)
				sonnum = 0;
			else
				sonnum = (int) Son.get(par);
			sonnum++;
			Son.put(par, sonnum);
			if (MaxSon.get(par) == null) {
				use = false;
				return true;
			}
			if (sonnum > (int) MaxSon.get(par))
				use = false;
		}
		if (maxsonnum == 0) {
			print("^ ");
			// close every ancestor whose children have all been visited
			ASTNode find = (ASTNode) Father.get(node);
			while (find != null && Objects.equals(MaxSon.get(find), Son.get(find))) {
				print("^ ");
				find = (ASTNode) Father.get(find);
			}
		}
		return true;
	}

	public boolean visit(CompilationUnit node) {
		print("root ");
		return true;
	}

	/**
	 * The method expects one child, its body, and gets no Father entry, so the closing climb in
	 * init stops right after it.
	 */
	public boolean visit(MethodDeclaration node) {
		Son.put(node, 0);
		MaxSon.put(node, 1);
		return true;
	}

	public boolean visit(Block node) {
		print("Stmt ");
		return init(node, node.statements().size());
	}

	public boolean visit(ExpressionStatement node) {
		print("Assignment ");
		if (node.getExpression() instanceof Assignment)
			print("Variety id ^ ^ = ^ ");

		DFS_For_MethodInvocation dfs = new DFS_For_MethodInvocation(false);
		node.accept(dfs);
		print(dfs.OutPutstr);
		return init(node, 0);
	}

	public boolean visit(VariableDeclarationStatement node) {
		print("Declare ");

		return init(node, 0);
	}

	public boolean visit(WhileStatement node) {
		print("While CON ");
		DFS_For_MethodInvocation dfs = new DFS_For_MethodInvocation(false);
		node.getExpression().accept(dfs);
		print(dfs.OutPutstr);
		print("^ ");
		return init(node, 1);
	}

	public boolean visit(BreakStatement node) {
		print("Break ");
		return init(node, 0);
	}

	public boolean visit(ReturnStatement node) {
		print("Return ");
		return init(node, 0);
	}

	public boolean visit(ContinueStatement node) {
		print("Continue ");
		return init(node, 0);
	}

	public boolean visit(IfStatement node) {
		print("IF CON ");
		DFS_For_MethodInvocation dfs = new DFS_For_MethodInvocation(false);
		node.getExpression().accept(dfs);
		print(dfs.OutPutstr);
		print("^ ");
		int maxson = 2;
		if (node.getElseStatement() == null)
			maxson = 1;
		return init(node, maxson);
	}
}
