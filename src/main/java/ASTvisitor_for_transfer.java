/*
 * Normalizes a parsed unit in place. A for loop not under a label becomes its initializers
 * followed by a while loop whose body ends with the updaters. Method parameters are redeclared at
 * the top of the body, and local declarations outside the body's leading run are hoisted to the
 * top of the method body, their initializers left behind as assignments. visit(MethodDeclaration),
 * endVisit and visit(Block) share firstblock and firstblock_flag: clearing the flag on entering a
 * method makes the next visited block, its body, the hoisting target.
 */
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

public class ASTvisitor_for_transfer extends ASTVisitor {
	private CompilationUnit cu = null;
	private boolean firstblock_flag = false;
	private Block firstblock;

	public boolean visit(CompilationUnit node) {
		cu = node;
		return true;
	}

	public boolean visit(Assignment node) {

		return true;
	}

	// rewrites a for loop as initializer statements followed by a while loop
	@SuppressWarnings({ "unchecked", "null", "rawtypes" })
	public boolean visit(ForStatement node) {
		ASTNode par = node.getParent();
		ASTNode body = node.getBody();
		AST ast = node.getAST();
		Block block;

		// A labeled loop keeps its for form and its updaters.
		if (par instanceof LabeledStatement)
			return true;
		// A for statement directly under if, while or a case is first wrapped in a block of its own,
		// which is then visited in its place.
		if (!(par instanceof Block)) {
			// The for cannot be added to wrap while it still has a parent, so it is first detached
			// by putting wrap in its place, whether that slot is a list entry or a single child.
			Block wrap = ast.newBlock();
			StructuralPropertyDescriptor loc = node.getLocationInParent();
			if (loc.isChildListProperty()) {
				List<Statement> siblings = (List<Statement>) par.getStructuralProperty(loc);
				siblings.set(siblings.indexOf(node), wrap);
			} else
				par.setStructuralProperty(loc, wrap);
			wrap.statements().add(node);
			// Visiting wrap reaches the for again, now with a Block parent; returning false keeps
			// the current traversal from entering it a second time.
			wrap.accept(this);
			return false;
		}
		// A block body receives the updaters in place; a single-statement body is copied into a
		// new block first.
		if (body instanceof Block)
			block = (Block) node.getBody();
		else {
			block = ast.newBlock();
			block.statements().add(ASTNode.copySubtree(node.getAST(), body));
		}
		// Each updater is copied to the end of the loop body as a statement.
		List<Expression> list = node.updaters();
		// Postfix and assignment updaters are rebuilt from copied parts; any other kind, such as
		// ++i or a method call, is copied whole into an expression statement.
		for (Expression updater : list) {

			if (updater instanceof PostfixExpression) {
				PostfixExpression pfe = ast.newPostfixExpression();
				pfe.setOperand(
						(Expression) ASTNode.copySubtree(pfe.getAST(), ((PostfixExpression) updater).getOperand()));
				pfe.setOperator(((PostfixExpression) updater).getOperator());
				ExpressionStatement exprStatement = ast.newExpressionStatement(pfe);
				block.statements().add(ASTNode.copySubtree(block.getAST(), exprStatement));
			
			}
			else if (updater instanceof Assignment) {
				Assignment assignment = ast.newAssignment();
				assignment.setLeftHandSide(
						(Expression) ASTNode.copySubtree(assignment.getAST(), ((Assignment) updater).getLeftHandSide()));
				assignment.setRightHandSide((Expression) ASTNode.copySubtree(assignment.getAST(),
						((Assignment) updater).getRightHandSide()));
				assignment.setOperator(((Assignment) updater).getOperator());
				ExpressionStatement exprStatement = ast.newExpressionStatement(assignment);
				block.statements().add(ASTNode.copySubtree(block.getAST(), exprStatement));
			} else
				block.statements().add(ast.newExpressionStatement((Expression) ASTNode.copySubtree(ast, updater)));
		}
		Block parblock = (Block) par;
		List<Statement> listmt = parblock.statements();
		for (int t = 0; t < listmt.size(); t++) {
			Statement stmt = listmt.get(t);
			if (stmt instanceof ForStatement) {
				if (stmt == node) {
					// For a; for (int i = 0, j; i < n; i++) {S} with the for at t = 1: int i goes
					// to index 0 (t = 2), i = 0 is inserted at t (t = 3), int j goes to index 0 (t
					// = 4), and the while then replaces index 4, giving int j; int i; a; i = 0;
					// while (i < n) {S i++;}. Only assignment and declaration initializers are
					// carried over.
					List<Expression> inlist = node.initializers();
					for (Expression initExpr : inlist) {
						if (initExpr instanceof Assignment) {
							Assignment assignment = ast.newAssignment();
							assignment.setLeftHandSide((Expression) ASTNode.copySubtree(assignment.getAST(),
									((Assignment) initExpr).getLeftHandSide()));
							assignment.setRightHandSide((Expression) ASTNode.copySubtree(assignment.getAST(),
									((Assignment) initExpr).getRightHandSide()));
							assignment.setOperator(((Assignment) initExpr).getOperator());
							ExpressionStatement exprStatement = ast.newExpressionStatement(assignment);
							listmt.add(t, (Statement) ASTNode.copySubtree(parblock.getAST(), exprStatement));
							t++;
						}
						if (initExpr instanceof VariableDeclarationExpression) {
							List<VariableDeclarationFragment> listvdf = ((VariableDeclarationExpression) initExpr)
									.fragments();
							for (VariableDeclarationFragment nodevdf : listvdf) {
								VariableDeclarationFragment splitvdf = ast.newVariableDeclarationFragment();
								splitvdf.setName(
										(SimpleName) ASTNode.copySubtree(splitvdf.getAST(), nodevdf.getName()));
								splitvdf.setInitializer(null);
								VariableDeclarationStatement vds = ast.newVariableDeclarationStatement(splitvdf);
								vds.setType((Type) ASTNode.copySubtree(vds.getAST(),
										((VariableDeclarationExpression) initExpr).getType()));
								listmt.add(0, vds);
								t++;
								if (nodevdf.getInitializer() == null)
									continue;
								Assignment ass = ast.newAssignment();
								ass.setLeftHandSide(
										(SimpleName) ASTNode.copySubtree(ass.getAST(), nodevdf.getName()));
								ass.setRightHandSide(
										(Expression) ASTNode.copySubtree(ass.getAST(), nodevdf.getInitializer()));
								ass.setOperator(Assignment.Operator.ASSIGN);
								ExpressionStatement es = ast.newExpressionStatement(ass);
								listmt.add(t, es);
								t++;

							}
						}

					}
					// The while gets a copy of the block, which holds the for body and the
					// appended updaters.
					WhileStatement ws = ast.newWhileStatement();
					ws.setBody((Statement) ASTNode.copySubtree(ws.getAST(), block));
					// A for without a condition loops until left, so the while gets the literal
					// true.
					if (((ForStatement) stmt).getExpression() == null) {
						BooleanLiteral booleanLiteral = ast.newBooleanLiteral(true);
						ws.setExpression((Expression) ASTNode.copySubtree(ws.getAST(), booleanLiteral));
					} else
						ws.setExpression(
								(Expression) ASTNode.copySubtree(ws.getExpression().getAST(), ((ForStatement) stmt).getExpression()));

					listmt.remove(t);
					listmt.add(t, (Statement) ASTNode.copySubtree(parblock.getAST(), ws));
				}
			}

		}
		// The parent block goes on to visit the while loop, so the replaced for is not visited.
		return false;
	}

	@SuppressWarnings({ "unchecked", "null", "rawtypes" })
	public boolean visit(MethodDeclaration node) {
		// Each method hoists into its own body; endVisit hands an enclosing method's body back.
		node.setProperty("firstblock", firstblock);
		firstblock_flag = false;
		if (node.parameters() == null)
			return true;
		List<SingleVariableDeclaration> list = node.parameters();
		if (node.getBody() == null)
			return true;
		List<Statement> listmt = node.getBody().statements();
		AST ast = node.getAST();
		// Each parameter is redeclared by name at index 0 of the body, so parameters come first in
		// reverse order and stay put as part of the body's leading run of declarations.
		for (SingleVariableDeclaration param : list) {
			VariableDeclarationFragment vdf = ast.newVariableDeclarationFragment();
			vdf.setName((SimpleName) ASTNode.copySubtree(vdf.getAST(), param.getName()));
			vdf.setInitializer(null);
			VariableDeclarationStatement vds = ast.newVariableDeclarationStatement(vdf);
			listmt.add(0, vds);
		}
		return true;
	}

	public void endVisit(MethodDeclaration node) {
		// Restores the target saved on entry, so a method nested in another method's body, such as
		// one in an anonymous class, hands hoisting back to the outer body; for a top-level method
		// it is null and the flag clears.
		firstblock = (Block) node.getProperty("firstblock");
		firstblock_flag = firstblock != null;
	}

	// moves variable declarations to the top of the first block and leaves assignments in place
	@SuppressWarnings({ "unchecked", "null", "rawtypes" })
	public boolean visit(Block node) {
		// The first Block visited in a method, its body, becomes the target for every declaration
		// hoisted in that method.
		if (!firstblock_flag) {
			firstblock = node;
			firstblock_flag = true;
		}
		
		if(node == null)
			return true;
		
		AST ast = node.getAST();
		List<Statement> firstlist = firstblock.statements();
		List<Statement> list = node.statements();
		// flag stays true only across the leading run of declarations, because continue skips the
		// reset at the end of the loop; in the target block that run is left where it is.
		boolean flag = true;
		for (int t = 0; t < list.size(); t++) {
			Statement nowstmt = list.get(t);
			if (nowstmt instanceof VariableDeclarationStatement) {

				if (flag == true) {
					if (node == firstblock) {
						continue;
					}
				}
				List<VariableDeclarationFragment> vdflist = ((VariableDeclarationStatement) nowstmt).fragments();
				for (VariableDeclarationFragment nodevdf : vdflist) {
					VariableDeclarationFragment splitvdf = ast.newVariableDeclarationFragment();
					splitvdf.setName((SimpleName) ASTNode.copySubtree(splitvdf.getAST(), nodevdf.getName()));
					splitvdf.setInitializer(null);
					VariableDeclarationStatement vds = ast.newVariableDeclarationStatement(splitvdf);
					vds.setType((Type) ASTNode.copySubtree(vds.getAST(),
							((VariableDeclarationStatement) nowstmt).getType()));
					// Each fragment is hoisted as its own declaration with no initializer;
					// inserting at index 0 shifts the current statement when this block is the
					// target, hence t++.
					firstlist.add(0, vds);
					if (node == firstblock)
						t++;
					if (nodevdf.getInitializer() == null)
						continue;
					Assignment ass = ast.newAssignment();
					ass.setLeftHandSide((SimpleName) ASTNode.copySubtree(node.getAST(), nodevdf.getName()));
					ass.setRightHandSide((Expression) ASTNode.copySubtree(node.getAST(), nodevdf.getInitializer()));
					ass.setOperator(Assignment.Operator.ASSIGN);
					ExpressionStatement es = ast.newExpressionStatement(ass);
					System.out.println(es);
					// In a nested block {int x = 1, y; f();}, x = 1 is inserted before the
					// declaration (t = 1), y adds only its hoisted declaration, then the
					// declaration is removed and t steps back so f() is examined next, leaving {x
					// = 1; f();}.
					list.add(t, es);
					t++;

				}
				list.remove(t);
				t--;
			}
			flag = false;

		}
		return true;
	}

	public boolean visit(ImportDeclaration node) {
		AST ast = node.getAST();
		// Every import is given the same fixed name.
		Name name = ast.newName("aaasda");
		node.setName(name);
		return true;
	}
}
