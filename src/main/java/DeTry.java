/*
 * Replaces each try statement that sits directly in a block with copies of its body's statements
 * at the same position, dropping its catch and finally clauses.
 */
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TryStatement;

public class DeTry extends ASTVisitor {
	
// replaces a try statement with the statements of its body
public boolean visit(TryStatement node) {
	
	ASTNode par = node.getParent();
	if(par instanceof Block)
	{
		Block block = (Block) par;
		List<Statement> list = block.statements();
		int t = 0;
		for(Statement stmt: list)
		{
			if(stmt ==  node)
			{
				// The method returns right after editing the list, since the for-each iterator
				// over it must not be advanced after a change.
				list.remove(stmt);
				Block body = node.getBody();
				for (Statement bodyStmt : (List<Statement>) body.statements())
					list.add(t++, (Statement) ASTNode.copySubtree(block.getAST(), bodyStmt));
				return true ;
			}
			t++;
		}
	}
	
    return true;
}
}
