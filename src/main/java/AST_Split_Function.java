/*
 * Descends into each method declaration without changing the tree or recording anything.
 */
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.MethodDeclaration;

public class AST_Split_Function extends ASTVisitor {
public static int count=0;

public boolean visit(MethodDeclaration node) {
    return true;
}

}
