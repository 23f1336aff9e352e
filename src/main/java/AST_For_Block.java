/*
 * Reshapes each block of two or more statements into right-nested pairs, so a block holds one
 * statement followed by a block with the rest.
 */
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;

public class AST_For_Block extends ASTVisitor {

	public boolean use = true; 

@SuppressWarnings("unchecked") 
 
	public boolean visit(Block node) { 
		AST ast = node.getAST(); 
		List<Statement> list = node.statements(); 
 
		if (list.size() < 2) 
			return true; 
 
		// A two-statement block ending in a block is already nested; without this stop, each newly
		// built inner block would be wrapped again when visited.
		if ((list.get(1) instanceof Block && list.size() == 2) ) 
			return true; 
		Statement lastStmt = list.get(list.size() - 1); 
		Block block = ast.newBlock(); 
		block.statements().add(ASTNode.copySubtree(block.getAST(), lastStmt)); 
		list.remove(lastStmt); 
		list.add(block); 
 
		boolean flag = true; // 第一次循环不检查跳转语句
		// Each pass folds the statement before the trailing block into a new block, so [a, b, c,
		// {d}] becomes [a, b, {c, {d}}] and then [a, {b, {c, {d}}}]. A return, break or continue
		// from the third-to-last statement back to the second sets use to false.
		for (int i = list.size() - 1; i > 1; i--) { 
			Statement prevStmt = list.get(i - 1);
			if (flag)
				flag = false;
			else {
				if (prevStmt instanceof ReturnStatement) {
					use = false; 
					return true;
				}
				if (prevStmt instanceof BreakStatement) {
					use = false; 
					return true;
				}
				if (prevStmt instanceof ContinueStatement) {
					use = false; 
					return true;
				}
				
			}

			Block laterBlock = (Block) list.get(i); 
			Block combined = ast.newBlock(); 
			combined.statements().add(ASTNode.copySubtree(combined.getAST(), prevStmt)); 
			combined.statements().add(ASTNode.copySubtree(combined.getAST(), laterBlock)); 
			list.remove(laterBlock); 
			list.remove(prevStmt); 
			list.add(combined); 
		} 
		return true; 
	} 
}
