/*
 * Emits tokens for the first method invocation reached in a subtree: just "Api " when built with
 * true, otherwise a call shape with one "id ^ " per argument.
 */
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;

public class DFS_For_MethodInvocation extends ASTVisitor {
	private boolean flag;
	private boolean not_ass;

	DFS_For_MethodInvocation(boolean t) {
		flag = t;
	}

	
	public String OutPutstr = "";
	private boolean only = false;
	List<String> list = new LinkedList<String>();
	
	void init()
	{
		list.add("write");
		list.add("FileReader");
		list.add("close");
		list.add("read");
		list.add("FileOutputStream");
		list.add("InputStreamReader");
		list.add("BufferedReader");
		list.add("FileWriter");
	}
	public void print(String str) {
		OutPutstr = OutPutstr + str;
	}

	/**
	 * Visits run in preorder, so in f(g(x)) only f is encoded; a call with two arguments gives
	 * "ApiCall Name func ^ ^ Args id ^ id ^ ^ ^ ", one with none gives "ApiCall Name func ^ ^ Args
	 * ^ ^ ".
	 */
	public boolean visit(MethodInvocation node) {
		init();
		// only the first invocation is emitted
		if (only)
			return true;

		only = true;
		if (flag) {
			print("Api ");
			return true;
		}
		print("ApiCall ");
		print("Name func ^ ^ ");

		List<Expression> list = node.arguments();
		print("Args ");
		if (list.size() == 0) {
			print("^ ^ ");
			return true;
		}
		for (int i = 0; i < list.size(); i++) {
			print("id ^ ");
		}
		print("^ ^ ");
		return true;

	}

}
