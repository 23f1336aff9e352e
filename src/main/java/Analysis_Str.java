/*
 * Holds a tree written as space-separated tokens in preorder, where a later "^" token closes each
 * node, and replays how that tree grows from its "root" node as a chain of partial trees. The
 * constructor splits the string, and init fills GetFather with each node's parent index. The son,
 * span and father helpers count bracket depth; the list-based variants parse a Point list again by
 * building a fresh Analysis_Str from its tokens. bfs repeatedly adds children from the full tree
 * through AddSon or AddOneSon, or wraps the tree in its parent through AddFather, and numbers each
 * distinct rule in RuleNumber. Each new state gets a StateChange holding the marked source tree,
 * ancestor lists, depths and earlier rule numbers, which print writes out; Gen, Var_Gen and
 * BackToWords records have their own writers.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Analysis_Str {

	private String InputStr = "";

	/**
	 * Tokens of the input in preorder; a node's subtree ends at the "^" that brings the running
	 * depth back to its level. The constructor replaces this 2000-slot array with its split.
	 */
	private String[] S_str = new String[2000];

	private int index = 0;

	/**
	 * Maps a child index to its parent index over S_str and is filled by init. The top node and
	 * every "^" position have no entry, and the climbing helpers below stop on that null lookup.
	 */
	public Map GetFather = new HashMap<>();

	/**
	 * Distinct rules in the order first seen; a rule's position is the number that AddRule returns
	 * and StateChange.rule records.
	 */
	private List<Rule> RuleNumber = new LinkedList<Rule>();

	/**
	 * Maps each state that bfs reaches to its discovery number; a state is queued only when it is
	 * not yet a key here.
	 */
	private Map Used = new HashMap<>();

	private Queue<State> q = new LinkedList<State>();

	// Numbering of generated function names and variable names
	private List<String> GenFuncNumber = new LinkedList<String>();

	private List<String> GenVarNumber = new LinkedList<String>();

	/**
	 * One StateChange per new state found by bfs, in discovery order; print writes them.
	 */
	private List<StateChange> OutPutList = new LinkedList<StateChange>();

	private List<Gen> GenFuncList = new LinkedList<>();

	private List<Var_Gen> Var_GenList = new LinkedList<Var_Gen>();

	private String Nature_Language = "";

	private List<String> listnl = new LinkedList<>();

	private boolean FirstInt = true;

	private Map UsedNLSite = new HashMap<>();

	/**
	 * Node tokens read from Rule.txt; bfs closes such a node with an "End" leaf when it has no
	 * children in the full tree.
	 */
	private Map WithSon = new HashMap<>();

	/**
	 * Rule numbers of the steps taken so far. bfs copies this list into each StateChange before
	 * appending that step's own rule, so a record lists only earlier rules.
	 */
	private List<Integer> rulelist = new LinkedList<>();

	private List<BackToWords> backlist = new LinkedList<>();

	private boolean wrote = false;

	private int whatnow = 0;

	private String lineuse = "";

	/**
	 * Read by bfs: when true, lineuse takes the place of a generated variable whose name is
	 * "line:9".
	 */
	private boolean useline = false;

	private Boolean firsts = false;

	/**
	 * Replaces the rule table, so rule numbers can carry over from another instance; the list is
	 * shared, not copied.
	 */
	public void setrule(List<Rule> rule) {
		RuleNumber = rule;
	}

	public List<Rule> getrule() {
		return RuleNumber;
	}

	/**
	 * Step record being built. AddOneSon, AddOneSon_WithEnd, the index-based AddSon and
	 * AddFather(list) each replace it; bfs fills in the rest and stores it when the step yields a
	 * new state.
	 */
	StateChange sc = new StateChange();

	/**
	 * Per-step record of a generated function. bfs resets name to -1 before each node and stores
	 * the record only when name holds an index into GenFuncNumber.
	 */
	private Gen genfunc = new Gen();

	private Var_Gen genvar = new Var_Gen();

	/**
	 * Counter shared by Gen.num and Var_Gen.num, so both kinds of record draw from one sequence.
	 */
	private int funccallnum = 0;

	private List<Point> funccalllist = new LinkedList<>();

	private List<Point> varuselist = new LinkedList<>();

	/**
	 * Splitting on single spaces drops trailing empty strings, so the helpers can pass a token
	 * string that ends in a space and still get one token per Point. init must run here because
	 * every parent lookup reads GetFather.
	 */
	Analysis_Str(String str) {
		OutPutList = new LinkedList<StateChange>();
		InputStr = str;
		S_str = str.split(" ");
		index = S_str.length;

		init();

	}

	/**
	 * A production: node with its child tokens in son. dir is true for a downward expansion, and
	 * false for the upward step of AddFather(list), where son holds the single parent token.
	 */
	class Rule {

		public String node;

		public boolean dir;

		public List<String> son = new LinkedList<String>();

		Rule() {
			node = new String();
		}

		public String toString() {
			return node + " " + dir + son.toString();
		}

	}

	/**
	 * One line of writebacklist: a node token, its parent and grandparent tokens (or "Unknown"),
	 * and two text strings supplied by the caller.
	 */
	class BackToWords {

		public String father;

		public String gfather;

		public String ggfather;

		public String nl;

		public String ori;

	}

	/**
	 * One token of a partial tree. ori is the index of the same node in S_str, or -1 for inserted
	 * "^", "End" and wrapper tokens; the rule-based AddSon sets 0. func takes no part in equality.
	 */
	class Point {
		String str;

		int ori;

		String func = "";

		Point() {
			func = "";
			str = new String();
		}

		/**
		 * Two points are equal when both token and ori match, so the same token from different
		 * source positions counts as different.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof Point) {
				if (str.equals(((Point) obj).str) && ori == ((Point) obj).ori)
					return true;

			}
			return false;

		}

		public String toString() {
			return str.toString();
		}

		public int hashCode() {
			return str.hashCode() + ori;
		}
	}

	public List<BackToWords> getBacklist() {
		return backlist;
	}

	public void setBacklist(List<BackToWords> list) {
		backlist = list;
	}

	/**
	 * Point is an inner class and needs an enclosing instance; this factory gives code outside the
	 * class one bound to this object.
	 */
	public Point newPoint() {
		return new Point();
	}

	/**
	 * A partial tree as a token list. Equality and hashing follow the list, so Used finds a state
	 * again whenever the same tokens with the same ori values recur.
	 */
	class State {

		public List<Point> str = new LinkedList<Point>();

		public boolean equals(Object obj) {
			if (obj instanceof State)
				return str.equals(((State) obj).str);
			return false;
		}

		public int hashCode() {
			return str.hashCode();
		}

	}

	/**
	 * One bfs step. toString emits ten lines in a fixed order: from, fathertree, grandfathertree,
	 * node, parent, ancestor list, earlier rule numbers, this rule, depths and funclist. s1 and s2
	 * are not printed.
	 */
	class StateChange {

		public String from;

		public String node;

		public String parent;

		public String fathertree;

		public String grandfathertree;

		public String s1 = "\n";

		public String s2 = "\n";

		public String funclist = "";

		public List<Integer> rulelist = new LinkedList<>();

		public List<Integer> deep = new LinkedList<>();

		public int rule;

		List<String> father = new LinkedList<>();

		public String toString() {
			String listfather = father.toString();
			// Turns "[a, b]" into "a  b"; the double space left by ", " stays.
			listfather = listfather.replace(",", " ").replace("[", "").replace("]", "");
			String ruleli = rulelist.toString();
			ruleli = ruleli.replace(",", " ").replace("[", "").replace("]", "");
			String deepstr = deep.toString().replace(",", " ").replace("[", "").replace("]", "");
			return from + "\n" + fathertree + "\n" + grandfathertree + "\n" + node + "\n" + parent + "\n" + listfather
					+ "\n" + ruleli + "\n" + rule + "\n" + deepstr + "\n" + funclist + "\n";
		}

		StateChange() {
			from = new String();
			node = new String();
		}
	}

	/**
	 * Record of a generated variable. toString emits tree, the two upper trees, num, grandparent,
	 * ancestors, numbers of earlier variables, name, depths and enclosing functions, one per line.
	 */
	class Var_Gen {
		public String tree;

		public int num;

		public String grandparent;

		public int name;

		List<String> father = new LinkedList<>();

		public String fathertree;

		public String grandfathertree;

		public String varlist;

		public String funclist;

		public List<Integer> deep;

		Var_Gen() {
			tree = "";
			name = -1;
		}

		public String toString() {
			String listfather = father.toString();
			listfather = listfather.replace(",", " ").replace("[", "").replace("]", "");
			String listvar = " ";
			// Prints each earlier variable as its 1-based number from AddGenVar, which registers
			// unseen names, so printing can grow GenVarNumber. With GenVarNumber empty, varlist
			// "[x, y]" becomes "1 2".
			for (String str : varlist.replace(",", " ").replace("[", "").replace("]", "").split(" ")) {
				if (str.length() > 0)
					listvar = listvar + " " + (AddGenVar(str) + 1);
			}
			listvar = listvar.replace("  ", "");
			return tree + "\n" + fathertree + "\n" + grandfathertree + "\n" + num + "\n" + grandparent + "\n"
					+ listfather + "\n" + listvar + "\n" + name + "\n" + deep + "\n" + this.funclist + "\n";
		}

	}

	/**
	 * Record of a generated function. funclist ends up holding numbers of earlier generated
	 * functions, and funclist_s holds the enclosing function names from UnderFunc.
	 */
	class Gen {
		public String tree;

		public int num;

		public String grandparent;

		public String s1 = "";

		public String s2 = "";

		public int name;

		List<String> father = new LinkedList<>();

		public String fathertree;

		public String grandfathertree;

		public String funclist;

		public String funclist_s;

		public List<Integer> deep;

		Gen() {
			tree = "";
			name = -1;
		}

		public String toString() {
			String listfather = father.toString();
			listfather = listfather.replace(",", " ").replace("[", "").replace("]", "");
			return tree + "\n" + fathertree + "\n" + grandfathertree + "\n" + num + "\n" + grandparent + "\n"
					+ listfather + "\n" + this.funclist + "\n" + name + "\n" + deep + "\n" + this.funclist_s + "\n";
		}
	}

	/**
	 * Marks the second space-separated field of each line of Rule.txt, read from the working
	 * directory, as a WithSon key, so each line needs a space. A missing or unreadable file leaves
	 * only the entries read so far.
	 */
	public void readrulewithson() {
		try {
			FileReader fr = new FileReader(new File("Rule.txt"));
			BufferedReader bf = new BufferedReader(fr);
			String str = "";
			while ((str = bf.readLine()) != null) {
				String s[] = str.split(" ");
				WithSon.put(s[1], true);
			}
			bf.close();
			fr.close();
		} catch (IOException e) {

		}
	}

	/**
	 * Splits the text into phrases ended by tokens containing "_END" and appends them to listnl.
	 */
	public void setnl(String input) {
		Nature_Language = input;
		String[] ss = Nature_Language.split(" ");
		String nowstr = "";
		for (String str : ss) {
			if (str.equals("Gallywix's")) {
				str = "Gallywix's";
			}
			// "Neutral" is read as "All".
			if (str.equals("Neutral")) {
				str = "All";
			}
			// The marker token itself is dropped. The phrase so far is stored without spaces,
			// underscores and apostrophes and in lower case, so "Fire Ball's" becomes "fireballs".
			if (str.contains("_END")) {
				listnl.add(nowstr.replace(" ", "").replace("_", "").replace("'", "").toLowerCase());
				nowstr = "";
			} else {
				if (nowstr.equals("")) {
					nowstr += str;
				} else {
					nowstr += " " + str;
				}

			}
		}
		// A trailing phrase with no marker is stored as read, without that normalising.
		if (nowstr.length() > 0) {
			listnl.add(nowstr);
		}

	}

	/**
	 * Depth by bracket counting: a node gets the number of nodes open before it, and a "^" gets
	 * the depth of the node it closes. "A B ^ ^" gives 0 1 1 0.
	 */
	public List<Integer> getlistDeep_all(List<Point> inputlist) {
		List<Integer> ne = new LinkedList<>();
		List<Point> list = new LinkedList<>(inputlist);
		int count = 0;
		for (Point p : list) {
			if (p.str.equals("^")) {
				count--;
				ne.add(count);
			} else {
				ne.add(count);
				count++;
			}
		}
		return ne;
	}

	/**
	 * Rewrites each "^" as the name of the node it closes followed by "^", using the last node
	 * seen at that depth, so "A B ^ ^" becomes "A B B^ A^".
	 */
	public String cov() {
		String ans = " ";
		List<Point> list = new LinkedList<>();
		for (String str : S_str) {
			Point p = new Point();
			p.str = str;
			list.add(p);
		}
		List<Integer> deeplist = getlistDeep_all(list);
		Map<Integer, String> map = new HashMap<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).str.equals("^")) {
				int now = deeplist.get(i);
				list.get(i).str = map.get(now) + "^";
			} else {
				map.put(deeplist.get(i), list.get(i).str);
			}
			ans += " " + list.get(i).str;
		}
		// Removes the two leading spaces made by the start value and the first join.
		return ans.replace("  ", "");

	}

	public void setgenvar(List<String> input) {
		GenVarNumber = input;
	}

	public List<String> getgenvar() {
		return GenVarNumber;
	}

	public void setgenfunc(List<String> input) {
		GenFuncNumber = input;
	}

	public List<String> getgenfunc() {
		return GenFuncNumber;
	}

	/**
	 * 0-based position of node in GenVarNumber, appending it first when absent, so equal names
	 * always share a number.
	 */
	public int AddGenVar(String node) {
		if (GenVarNumber.contains(node)) {
			return GenVarNumber.indexOf(node);
		}
		GenVarNumber.add(node);
		return GenVarNumber.indexOf(node);
	}

	/**
	 * Same numbering as AddGenVar, for GenFuncNumber.
	 */
	public int AddGenFunc(String node) {
		if (GenFuncNumber.contains(node)) {
			return GenFuncNumber.indexOf(node);
		}
		GenFuncNumber.add(node);
		return GenFuncNumber.indexOf(node);
	}

	/**
	 * Strips commas, brackets and each " End ^" pair from every record before writing, so list
	 * fields come out as bare tokens.
	 */
	public void printvar(FileWriter fw) throws IOException {
		for (Var_Gen g : Var_GenList) {
			String str = g.toString();
			str = str.replace(",", "");
			str = str.replace("[", "");
			str = str.replace("]", "");
			str = str.replace(" End ^", "");
			fw.write(str);
		}
	}

	public void printfunc(FileWriter fw) throws IOException {
		for (Gen g : GenFuncList) {
			String str = g.toString();
			str = str.replace(",", "");
			str = str.replace("[", "");
			str = str.replace("]", "");
			str = str.replace(" End ^", "");
			fw.write(str);
		}
	}

	/**
	 * Accepts the tokens only when the first node's "^" is the last token, so the input is exactly
	 * one complete tree, and no two "Stmt" tokens are adjacent before that point. More than 11800
	 * tokens are rejected outright. "A B ^ ^" passes; "A ^ B ^" stops at index 1 with tokens left
	 * and fails.
	 */
	public boolean check() {
		if (S_str.length > 11800) {
			return false;
		}

		int count = 0, site = 0;
		boolean nostmtstmt = true;
		for (; site < S_str.length;) {
			if (S_str[site].equals("Stmt") && !nostmtstmt) {
				return false;
			} else {
				if (S_str[site].equals("Stmt"))
					nostmtstmt = false;
				else
					nostmtstmt = true;
			}
			if (S_str[site++].equals("^")) {
				count--;
			} else {
				count++;
			}
			if (count <= 0)
				break;

		}
		if (site >= S_str.length && count <= 0) {
			return true;
		}
		return false;

	}

	/**
	 * Returns [s, e], where s is site + 1 and e is the index of site's own closing "^", so s..e-1
	 * spans all descendants. It follows last children down to a leaf and adds one per level,
	 * because that leaf's "^" is followed directly by one "^" for each ancestor up to site. For "A
	 * B ^ C ^ ^" at 0, the last child 3 is a leaf and count is 2, so e = 5; a leaf gives s = e.
	 */
	public List<Integer> findthecontrol(List<Point> liststr, int site) {
		List<Integer> list = new LinkedList<>();
		int count = 1;
		List<Integer> Son = findtheson(liststr, site);
		int s = site + 1, e = site + 1;
		if (Son.size() == 0) {
			list.add(s);
			list.add(e);
			return list;
		}

		int nowsite = Son.get(Son.size() - 1);

		while (true) {
			count++;
			Son = findtheson(liststr, nowsite);
			if (Son.size() == 0) {
				e = nowsite + count;
				list.add(s);
				list.add(e);
				return list;
			}
			nowsite = Son.get(Son.size() - 1);

		}
	}

	/**
	 * Tokens of all descendants of site, in order, without site's own closing "^".
	 */
	public List<String> findthecontrol_list(List<Point> liststr, int site) {
		List<String> list = new LinkedList<>();
		List<Integer> se = findthecontrol(liststr, site);
		for (int i = se.get(0); i < se.get(1); i++) {
			list.add(liststr.get(i).str);
		}
		return list;
	}

	/**
	 * Same span computation as the list version, over S_str.
	 */
	public List<Integer> findthecontrol(int site) {
		List<Integer> list = new LinkedList<>();
		int count = 1;
		List<Integer> Son = findtheson(site, false);
		int s = site + 1, e = site + 1;
		if (Son.size() == 0) {
			list.add(s);
			list.add(e);
			return list;
		}

		int nowsite = Son.get(Son.size() - 1);

		while (true) {
			count++;
			Son = findtheson(nowsite, false);
			if (Son.size() == 0) {
				e = nowsite + count;
				list.add(s);
				list.add(e);
				return list;
			}
			nowsite = Son.get(Son.size() - 1);

		}
	}

	/**
	 * Flattens each "args arguments args" chain by removing the inner "arguments" and "args" nodes
	 * with their closing "^", so their children become children of the outer "args". Returns the
	 * tokens joined by single spaces.
	 */
	public String Deargs() {
		List<Point> list = new LinkedList<>();
		for (String i : S_str) {
			Point p = new Point();
			p.str = i;
			p.ori = -1;
			list.add(p);
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).str.equals("args") && list.get(i - 1).str.equals("arguments")
					&& list.get(i - 2).str.equals("args")) {
				List<Integer> se = findthecontrol(list, i);
				// The closing "^" lies after the node, so removing it first keeps index i valid.
				// The i-- then puts i on "arguments" for the same two removals.
				list.remove((int) se.get(1));
				list.remove(i);
				i--;
				se = findthecontrol(list, i);
				list.remove((int) se.get(1));
				list.remove(i);
				i--;
			}
		}
		String ans = "";
		boolean flag = true;
		for (Point p : list) {
			if (flag) {
				ans += p.str;
			} else {
				ans += " " + p.str;
			}
			flag = false;
		}
		return ans;
	}

	/**
	 * Runs the recording scan from every position, so each child is stored when its parent's scan
	 * reaches it; a scan starting on "^" stops at once.
	 */
	public void init() {
		for (int i = 0; i < S_str.length; i++) {
			findtheson(i, true);
		}

	}

	/**
	 * Parent token of site in a Point list, found through a fresh Analysis_Str built from its
	 * tokens.
	 */
	public String findthefather(List<Point> list, int site) {
		String str = "";
		for (Point p : list) {
			str = str + p.str + " ";
		}
		Analysis_Str ana = new Analysis_Str(str);
		Integer i = (Integer) ana.GetFather.get(site);
		try {
			// For a top node, i is null and unboxing it throws; the catch turns that into
			// "Unknown".
			return list.get(i).str;
		} catch (NullPointerException e) {
			return "Unknown";
		}
	}

	/**
	 * Parent index of site in the list, or -1 when the null lookup fails to unbox.
	 */
	public int findthefather_site(List<Point> list, int site) {
		String str = "";
		for (Point p : list) {
			str = str + p.str + " ";
		}
		Analysis_Str ana = new Analysis_Str(str);
		Integer i = (Integer) ana.GetFather.get(site);
		try {
			return i;
		} catch (NullPointerException e) {
			return -1;
		}
	}

	/**
	 * Index of the nearest proper ancestor of site whose token is nodename, or -1; each level
	 * parses the whole list again.
	 */
	public int findthefather(List<Point> list, String nodename, int site) {
		String str = "";
		for (Point p : list) {
			str = str + p.str + " ";
		}
		Analysis_Str ana = new Analysis_Str(str);
		Integer i = (Integer) ana.GetFather.get(site);
		try {
			Point p = list.get(i);
			if (p.str.equals(nodename)) {
				return i;
			}
			return findthefather(list, nodename, (int) i);
		} catch (NullPointerException e) {
			return -1;
		}
	}

	/**
	 * Direct children of the node at site: while scanning forward, a token read with the depth
	 * counter at 1 sits directly under site. The scan stops when the counter returns to 0 at
	 * site's own "^". For "A B ^ C ^ ^" at 0 it gives [1, 3].
	 */
	public List<Integer> findtheson(int site) {
		List<Integer> list = new LinkedList<>();
		int count = 0;

		for (int nowsite = site; nowsite < S_str.length; nowsite++) {
			if (S_str[nowsite].equals("^")) {
				count--;
			} else {
				if (count == 1) {
					list.add(nowsite);
				}
				count++;
			}

			if (count <= 0)
				break;

		}
		return list;
	}

	public List<Integer> findtheson(List<Point> strlist, int site) {
		List<Integer> list = new LinkedList<>();
		int count = 0;

		for (int nowsite = site; nowsite < strlist.size(); nowsite++) {
			if (strlist.get(nowsite).str.equals("^")) {
				count--;
			} else {
				if (count == 1) {
					list.add(nowsite);
				}
				count++;
			}

			if (count <= 0)
				break;

		}
		return list;
	}

	/**
	 * With flag set, each child found is also stored in GetFather with site as its parent.
	 */
	public List<Integer> findtheson(int site, boolean flag) {
		List<Integer> list = new LinkedList<>();
		int count = 0;

		for (int nowsite = site; nowsite < S_str.length; nowsite++) {
			if (S_str[nowsite].equals("^")) {
				count--;
			} else {
				if (count == 1) {
					list.add(nowsite);
					if (flag)
						GetFather.put(nowsite, site);
				}
				count++;
			}

			if (count <= 0)
				break;

		}
		return list;
	}

	public String get(int site) {
		return S_str[site];
	}

	/**
	 * Tokens at the given S_str indexes, in the given order.
	 */
	public List<String> get(List<Integer> site) {
		List<String> list = new LinkedList<>();
		for (Integer i : site) {
			list.add(S_str[i]);
		}
		return list;
	}

	/**
	 * Runs bfs from the first "root" token; nothing happens when there is none.
	 */
	public void getforbfs() {
		for (int i = 0; i < S_str.length; i++) {
			if (S_str[i].equals("root")) {
				bfs(i);
				return;
			}
		}
	}

	/**
	 * Site's token followed by each ancestor's token up to the top node; the loop ends when the
	 * null lookup throws on the int cast. For "A B C ^ ^ ^" at 2 it gives [C, B, A].
	 */
	public List<String> getFatherList(List<Point> list, int site) {
		List<String> FatherList = new LinkedList<>();
		String l = "";
		for (Point p : list) {
			l = l + p.str + " ";
		}
		Analysis_Str ana = new Analysis_Str(l);
		int nowsite = site;
		FatherList.add(list.get(site).str);
		try {
			while (true) {
				nowsite = (int) ana.GetFather.get(nowsite);
				String str = list.get(nowsite).str;
				FatherList.add(str);
			}
		} catch (NullPointerException e) {
			return FatherList;
		}
	}

	/**
	 * Number of ancestors of site; a top node gives 0.
	 */
	public int getDeep(List<Point> list, int site) {
		int Deep = 0;
		String l = "";
		for (Point p : list) {
			l = l + p.str + " ";
		}
		Analysis_Str ana = new Analysis_Str(l);
		int nowsite = site;
		try {
			while (true) {
				nowsite = (int) ana.GetFather.get(nowsite);
				Deep++;
			}
		} catch (NullPointerException e) {
			return Deep;
		}
	}

	/**
	 * Ancestor count for every token after each "End" leaf and its "^" are removed. "^" positions
	 * have no parent entry and get 0, so "A B ^ ^" gives 0 1 0 0.
	 */
	public List<Integer> getlistDeep(List<Point> inputlist) {
		List<Integer> ne = new LinkedList<>();
		List<Point> list = new LinkedList<>(inputlist);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).str.equals("End")) {
				list.remove(i);
				list.remove(i);
				i--;
			}
		}
		String l = "";
		for (int i = 0; i < list.size(); i++) {
			Point p = list.get(i);
			l += p.str + " ";
		}
		Analysis_Str ana = new Analysis_Str(l);
		for (int i = 0; i < list.size(); i++) {
			int Deep = 0;
			int nowsite = i;
			try {
				while (true) {
					nowsite = (int) ana.GetFather.get(nowsite);
					Deep++;
				}
			} catch (NullPointerException e) {
				ne.add(Deep);
			}
		}
		return ne;

	}

	/**
	 * Inserts the rule's missing children around the node's existing ones, each followed by "^".
	 * The first loop walks son from the end and adds children after the last existing child's
	 * token at the end of the span; the second adds children before the first existing child's
	 * token at its start. With son [X, Y, Z] and one child Y, the node gets X ^ Y ... Z ^.
	 */
	public List<Point> AddSon(List<Point> list, List<Integer> State, Rule rule, int site) {
		List<Point> nowlist = new LinkedList<>(list);
		sc.rule = AddRule(rule);
		sc.funclist = this.UnderFunc(list, site);
		List<Integer> se = findthecontrol(list, site);
		int e = se.get(1), s = se.get(0);
		List<String> Source = rule.son;
		int t;
		for (t = Source.size() - 1; t >= 0; t--) {
			if (State.size() == 0) {
				Point p = new Point();
				p.ori = -1;
				p.str = "^";
				// Adding "^" and then the token at the same index e leaves the token in front of
				// its "^", and walking son backwards keeps the order.
				nowlist.add(e, p);
				p = new Point();
				p.ori = 0;
				p.str = Source.get(t);
				nowlist.add(e, p);
			} else {
				String node = nowlist.get((State.get(State.size() - 1))).str;
				if (Source.get(t).equals(node)) {
					break;
				}
				Point p = new Point();
				p.ori = -1;
				p.str = "^";
				nowlist.add(e, p);
				p = new Point();
				p.ori = 0;
				p.str = Source.get(t);
				nowlist.add(e, p);
			}

		}
		for (t = 0; t < Source.size(); t++) {
			if (State.size() == 0) {
				t = 0;
				break;
			}
			// Reads the original list; the first loop inserted only at e or later, so this index
			// did not move.
			String node = list.get((State.get(0))).str;
			if (Source.get(t).equals(node)) {
				break;
			}
			Point p = new Point();
			p.ori = 0;
			p.str = Source.get(t);
			nowlist.add(s++, p);
			p = new Point();
			p.ori = -1;
			p.str = "^";
			nowlist.add(s++, p);

		}
		return nowlist;

	}

	/**
	 * Stores the node at site with its parent and grandparent tokens; with no parent, the
	 * grandparent lookup gets -1 and yields "Unknown".
	 */
	public void newBack2Words(List<Point> list, int site, String ori_nl, String now_nl) {
		BackToWords backToWords = new BackToWords();
		backToWords.father = list.get(site).str;
		backToWords.gfather = findthefather(list, site);
		backToWords.ggfather = findthefather(list, findthefather_site(list, site));
		backToWords.nl = now_nl;
		backToWords.ori = ori_nl;
		this.backlist.add(backToWords);
	}

	public void writebacklist(FileWriter fw) throws IOException {
		for (BackToWords bt : backlist) {
			fw.write(bt.father + " " + bt.gfather + " " + bt.ggfather + " " + bt.nl + " " + bt.ori + "\n");
		}
	}

	/**
	 * Writes each run of digits in the tenth phrase of listnl on its own line, the last one with
	 * no newline, so "ab12cd3" gives 12 and 3. listnl needs at least ten phrases.
	 */
	public void writestack(FileWriter fw) throws IOException {
		String line = this.listnl.get(9);
		char[] cs = line.toCharArray();
		String strnum = "";
		for (char single : cs) {
			if (single >= '0' && single <= '9') {
				strnum += single;
			} else {
				if (strnum.length() > 0)
					fw.write(strnum + "\n");
				strnum = "";
			}
		}
		if (strnum.length() > 0)
			fw.write(strnum);

	}

	/**
	 * With a null Source, it closes the node by adding an "End" leaf and its "^" after the
	 * existing subtree and records rule node -> End. With a one-element Source, it adds that one
	 * child and its "^" while the node has no child yet, and records rule node -> child.
	 */
	public List<Point> AddOneSon(List<Point> list, List<Integer> State, List<Integer> Source, int site) {
		sc = new StateChange();
		sc.funclist = this.UnderFunc(list, site);
		List<Point> nowlist = new LinkedList<>(list);
		Rule rule = new Rule();
		if (Source == null) {
			rule.node = nowlist.get(site).str;
			rule.dir = true;
			Point p = new Point();
			p.ori = -1;
			p.str = "End";
			rule.son.add(p.str);
			List<Integer> se = findthecontrol(list, site);
			int e = se.get(1), s = se.get(0);
			nowlist.add(e, p);
			p = new Point();
			p.ori = -1;
			p.str = "^";
			nowlist.add(e + 1, p);
			sc.rule = AddRule(rule);
			return nowlist;
		}
		// With no source child, or with a child already present, nothing is added; the unchanged
		// list equals a state that bfs has already put in Used.
		if (Source.size() == 0 || State.size() != 0) {
			return list;
		}

		rule.node = nowlist.get(site).str;
		rule.dir = true;
		List<Integer> se = findthecontrol(list, site);
		int e = se.get(1), s = se.get(0);
		Point p = new Point();
		p.ori = Source.get(0);
		// ori keeps the child's source index, so later steps can look up that child's own children
		// in S_str.
		p.str = S_str[p.ori];
		rule.son.add(p.str);
		nowlist.add(e, p);
		p = new Point();
		p.ori = -1;
		p.str = "^";
		nowlist.add(e + 1, p);
		sc.rule = AddRule(rule);
		return nowlist;

	}

	/**
	 * Closes the node with an "End" leaf for a null Source, as AddOneSon does. With any other
	 * Source it returns the input list unchanged and records no rule.
	 */
	public List<Point> AddOneSon_WithEnd(List<Point> list, List<Integer> State, List<Integer> Source, int site) {
		sc = new StateChange();
		sc.funclist = this.UnderFunc(list, site);
		List<Point> nowlist = new LinkedList<>(list);
		Rule rule = new Rule();
		if (Source == null) {
			rule.node = nowlist.get(site).str;
			rule.dir = true;
			Point p = new Point();
			p.ori = -1;
			p.str = "End";
			rule.son.add(p.str);
			List<Integer> se = findthecontrol(list, site);
			int e = se.get(1), s = se.get(0);
			nowlist.add(e, p);
			p = new Point();
			p.ori = -1;
			p.str = "^";
			nowlist.add(e + 1, p);
			sc.rule = AddRule(rule);
			return nowlist;
		}
		if (Source.size() == 0) {
			return list;
		}

		rule.node = nowlist.get(site).str;
		rule.dir = true;
		List<Integer> se = findthecontrol(list, site);
		int e = se.get(1), s = se.get(0);

		return list;

	}

	/**
	 * Fills a node's children from the full tree: Source holds the S_str indexes of its children,
	 * and State the list indexes of the children already present. Missing children after the last
	 * present one go to the end of the span, and those before the first present one go to its
	 * start, each with its "^". An empty Source returns list with a fresh sc. The rule records
	 * every source child token.
	 */
	public List<Point> AddSon(List<Point> list, List<Integer> State, List<Integer> Source, int site) {
		sc = new StateChange();
		sc.funclist = this.UnderFunc(list, site);
		if (Source.size() == 0) {
			return list;
		}
		List<Point> nowlist = new LinkedList<>(list);
		Rule rule = new Rule();
		rule.node = nowlist.get(site).str;
		rule.dir = true;
		rule.son = new LinkedList<>(this.get(Source));
		sc.rule = AddRule(rule);
		List<Integer> se = findthecontrol(list, site);
		int e = se.get(1), s = se.get(0);
		int t;
		for (t = Source.size() - 1; t >= 0; t--) {
			if (State.size() == 0) {
				Point p = new Point();
				p.ori = -1;
				p.str = "^";
				nowlist.add(e, p);
				p = new Point();
				p.ori = Source.get(t);
				p.str = S_str[p.ori];
				nowlist.add(e, p);
			} else {
				// Compares original indexes, not tokens, so two children with the same token are
				// told apart.
				int node = list.get((State.get(State.size() - 1))).ori;
				if (Source.get(t).equals(node)) {
					break;
				}
				Point p = new Point();
				p.ori = -1;
				p.str = "^";
				nowlist.add(e, p);
				p = new Point();
				p.ori = Source.get(t);
				p.str = S_str[p.ori];
				nowlist.add(e, p);
			}

		}
		for (t = 0; t < Source.size(); t++) {
			if (State.size() == 0) {
				t = 0;
				break;
			}
			int node = list.get((State.get(0))).ori;
			if (Source.get(t).equals(node)) {
				break;
			}
			Point p = new Point();
			p.ori = Source.get(t);
			p.str = S_str[p.ori];
			nowlist.add(s++, p);
			p = new Point();
			p.ori = -1;
			p.str = "^";
			nowlist.add(s++, p);

		}
		return nowlist;
	}

	/**
	 * Returns the number of an equal rule (same node, dir and son tokens) or appends the new one.
	 * A rule with no children gets -1 and is not stored.
	 */
	public int AddRule(Rule rule) {
		if (rule.son.size() == 0)
			return -1;
		for (Rule r : RuleNumber) {
			if ((r.son.equals(rule.son)) && r.node.equals(rule.node) && r.dir == rule.dir) {
				return RuleNumber.indexOf(r);
			}
		}
		RuleNumber.add(rule);
		// Rule does not override equals, so indexOf finds this very object at the end of the list.
		return RuleNumber.indexOf(rule);
	}

	/**
	 * Wraps the whole list in a new top node named by the rule's first child token: that token
	 * goes first and a "^" goes last.
	 */
	public List<Point> AddFather(List<Point> list, Rule rule) {
		List<Point> nowlist = new LinkedList<>(list);
		Point p = new Point();
		p.str = "^";
		p.ori = -1;
		nowlist.add(p);
		p = new Point();
		p.ori = -1;
		p.str = rule.son.get(0);
		nowlist.add(0, p);
		return nowlist;

	}

	/**
	 * Grows the tree upward. It looks up the S_str parent of the first point's node, records the
	 * rule node -> parent with dir false, and wraps the list in that parent and a closing "^".
	 * When there is no parent it returns list unchanged, which bfs then finds already in Used.
	 */
	public List<Point> AddFather(List<Point> list) {
		sc = new StateChange();
		List<Point> nowlist = new LinkedList<>(list);
		Point p = nowlist.get(0);
		if (GetFather.get(p.ori) == null) {
			return list;
		}
		int i = (int) GetFather.get(p.ori);

		Rule rule = new Rule();
		rule.node = p.str;
		rule.dir = false;
		rule.son.add(S_str[i]);

		sc.rule = AddRule(rule);

		p = new Point();
		p.str = "^";
		p.ori = -1;
		nowlist.add(p);
		p = new Point();
		p.ori = i;
		p.str = S_str[i];
		nowlist.add(0, p);

		return nowlist;
	}

	/**
	 * Writes every recorded step with commas, brackets and " End ^" pairs removed; a write error
	 * is printed and ends the loop.
	 */
	public void print(FileWriter fw) {
		try {

			for (StateChange s : OutPutList) {
				String str = s.toString();
				str = str.replace(",", "");
				str = str.replace("[", "");
				str = str.replace("]", "");
				str = str.replace(" End ^", "");
				fw.write(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the nearest ancestor of site named nodename, then walks back from it counting tokens
	 * with that name. The index-th match (0 is that ancestor) gives its descendant tokens, each
	 * followed by a space. Returns "" when there is no such ancestor or there are too few matches.
	 */
	public String getsubtree_de(List<Point> list, String nodename, int index, int site) {
		int count = 0;
		int ed = findthefather(list, nodename, site);
		for (int i = ed; i >= 0; i--) {
			Point p = list.get(i);
			if (p.str.equals(nodename)) {
				if (count == index) {
					List<Integer> se = findthecontrol(list, i);
					int e = se.get(1), s = se.get(0);
					String str = "";
					for (int t = s; t < e; t++) {
						str += list.get(t).str + " ";
					}
					return str;
				} else {
					count++;
				}
			}
		}
		return "";

	}

	/**
	 * Replaces each node token by its parent's token and keeps "^" and "Unknown"; the top node
	 * becomes "Unknown". "A B ^ ^" gives "Unknown A ^ ^", and a second pass yields grandparents.
	 */
	public List<Point> getuplist(List<Point> list) {
		List<Point> newlist = new LinkedList<>();
		for (int i = 0; i < list.size(); i++) {
			Point p = list.get(i);
			if (p.str.equals("^") || p.str.equals("Unknown")) {
				Point newp = new Point();
				newp.str = p.str;
				newp.ori = -1;
				newlist.add(newp);
			} else {
				Point newp = new Point();
				newp.str = findthefather(list, i);
				newp.ori = -1;
				newlist.add(newp);
			}

		}
		return newlist;

	}

	/**
	 * Drops every "End" leaf together with the "^" right after it; i-- rechecks the position that
	 * now holds the next token.
	 */
	public List<Point> removeend(List<Point> list) {
		List<Point> newlist = new LinkedList<>(list);
		for (int i = 0; i < newlist.size(); i++) {
			if (newlist.get(i).str.equals("End")) {
				newlist.remove(i);
				newlist.remove(i);
				i--;
			}
		}
		return newlist;

	}

	/**
	 * Marks where ne first differs from list by inserting a "node_gen" leaf and its "^" at that
	 * position in a copy of list. The copy is unchanged when the first list.size() tokens match;
	 * ne needs at least that many points.
	 */
	public List<Point> getnodegenlist(List<Point> list, List<Point> ne) {
		List<Point> outputlist = new LinkedList<>(list);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).str.equals(ne.get(i).str))
				continue;
			Point p = new Point();
			p.str = "^";
			p.ori = -1;
			outputlist.add(i, p);
			p = new Point();
			p.str = "node_gen";
			p.ori = -1;
			outputlist.add(i, p);
			break;
		}
		return outputlist;

	}

	/**
	 * Names of the functions enclosing site, nearest first and separated by spaces. Climbing from
	 * site's parent, a "Call" adds the func of the point after it when that is set. A
	 * "FunctionDef" whose next tokens are "name" and a token without "^" adds that token with
	 * "_fu_nc_na_me" removed. When nothing is found the result is a single space.
	 */
	public String UnderFunc(List<Point> list, int site) {
		String ans = " ";
		site = findthefather_site(list, site);
		while (true) {
			if (site == -1) {
				break;
			}
			// Index errors near the end of the list are swallowed, and the climb goes on.
			try {
				if (list.get(site).str.equals("Call")) {
					if (!list.get(site + 1).func.equals("")) {
						ans += " " + list.get(site + 1).func;
					}
				} else if (list.get(site).str.equals("FunctionDef") && list.get(site + 1).str.equals("name")
						&& !list.get(site + 2).str.contains("^")) {
					// A "gen" name is skipped; the climb step happens here because continue
					// bypasses the one at the bottom.
					if (list.get(site + 2).str.equals("gen")) {
						site = findthefather_site(list, site);
						continue;
					}
					ans += " " + list.get(site + 2).str.replace("_fu_nc_na_me", "");
				}
			} catch (Exception e) {
			}
			site = findthefather_site(list, site);
		}
		return ans.replace("  ", "");
	}

	/**
	 * Replays the growth of the tree from node i, starting from the state "node ^". Each polled
	 * state is expanded at the first node, in list order, whose expansion gives a state not in
	 * Used; if none does, the whole tree is wrapped in its parent. Every poll adds at most one
	 * state, so after the start the queue holds at most one state and the run is a single chain of
	 * steps that ends when no new state appears.
	 */
	public void bfs(int i) {
		int count = 0;
		State now = new State();
		Point point = new Point();
		point.str = S_str[i];
		point.ori = i;
		now.str.add(point);
		point = new Point();
		point.str = "^";
		point.ori = -1;
		now.str.add(point);
		Used.put(now, count++);
		q.add(now);
		List<String> listone = new LinkedList<String>();
		listone.add("SimpleName");

		while (q.size() > 0) {

			now = q.poll();
			List<Point> list = now.str;
			State nestate = new State();
			boolean flag = true;
			for (int t = 0; t < list.size(); t++) {
				if (list.get(t).str.equals("^") || list.get(t).str.equals("End"))
					continue;
				// Reset for each node, so the records below are stored only when a name is set
				// during this step.
				genfunc.name = -1;
				genvar.name = -1;
				// State1 holds the node's children in the partial tree, and Source its children in
				// S_str.
				List<Integer> State1 = findtheson(list, t);
				List<Integer> Source = findtheson(list.get(t).ori);
				if (State1 == Source) {
					continue;
				}
				nestate = new State();
				boolean flagone = true;
				// A node listed in Rule.txt with no children in the full tree is closed with one
				// End leaf; if it already has a child, the node is passed over.
				if (this.WithSon.containsKey(list.get(t).str) && Source.size() == 0) {
					if (State1.size() != 0) {
						continue;
					}
					nestate.str = new LinkedList<>(this.AddOneSon(list, State1, null, t));
				} else {
					// A "SimpleName" node goes through AddOneSon_WithEnd, and flagone then keeps
					// AddSon from running for it.
					for (String one : listone) {
						if (one.equals(list.get(t).str)) {
							nestate.str = new LinkedList<>(this.AddOneSon_WithEnd(list, State1, Source, t));
							flagone = false;
						}
					}

					// A single child goes through AddOneSon, which adds it once; with the child
					// already there the list is unchanged and the state is already in Used.
					if (Source.size() == 1) {
						nestate.str = new LinkedList<>(this.AddOneSon(list, State1, Source, t));
					} else if (flagone) {
						nestate.str = new LinkedList<>(this.AddSon(list, State1, Source, t));
					}
				}

				// Only an unseen state is recorded and queued; clearing flag then ends the scan,
				// so each state yields one successor.
				if (Used.get(nestate) == null) {

					// from is the parent state with a node_gen marker at the first changed
					// position; the upper trees below come from that marked list with End leaves
					// removed.
					sc.from = this.getnodegenlist(list, nestate.str).toString();
					sc.parent = findthefather(list, t);
					sc.father = this.getFatherList(list, t);
					sc.deep = this.getlistDeep(list);
					List<Point> nes = new LinkedList<>(nestate.str);
					for (int qw = 0; qw < nes.size(); qw++) {
						if (nes.get(qw).str.equals("End")) {
							nes.remove(qw);
							nes.remove(qw--);
						}
					}

					List<Point> up = this.getuplist(this.removeend(this.getnodegenlist(list, nestate.str)));
					sc.fathertree = up.toString();
					sc.grandfathertree = this.getuplist(up).toString();
					// Snapshot taken before this step's rule is added, so the record holds only
					// earlier rules.
					sc.rulelist = new LinkedList<>(rulelist);
					sc.deep = this.getlistDeep(list);
					rulelist.add(sc.rule);

					// Runs when name holds an index into GenFuncNumber. The first token containing
					// "_fu_nc_na_me" is shown as "gen" in the record's tree, and the matching
					// point in nestate loses that suffix.
					if (genfunc.name != -1) {
						List<Point> newlist_func = new LinkedList<>();
						for (Point point1 : nestate.str) {
							Point p = new Point();
							p.str = point1.str;
							p.ori = point1.ori;
							newlist_func.add(p);
						}
						for (Point p : newlist_func) {
							if (p.str.contains("_fu_nc_na_me")) {
								p.str = "gen";
								int index = newlist_func.indexOf(p);
								nestate.str.get(index).str = nestate.str.get(index).str.replace("_fu_nc_na_me", "");
								break;
							}
						}

						genfunc.tree = newlist_func.toString();
						List<Point> upstr = getuplist(removeend(nestate.str));
						genfunc.fathertree = upstr.toString();
						genfunc.grandfathertree = this.getuplist(upstr).toString();

						Point p = new Point();
						p.str = GenFuncNumber.get(genfunc.name);
						p.ori = -1;
						genfunc.funclist = this.funccalllist.toString().replace(",", " ").replace("[", "")
								.replace("]", "");
						String fl = " ";
						// Earlier function names become 1-based numbers from AddGenFunc, which
						// registers unseen names.
						for (String str : genfunc.funclist.split(" ")) {
							if (str.length() > 0)
								fl += " " + (AddGenFunc(str) + 1);

						}
						fl = fl.replace("  ", "");
						genfunc.funclist = fl;
						// This function is added after the list is taken, so its record lists only
						// functions before it.
						funccalllist.add(p);

						genfunc.funclist_s = sc.funclist;
						genfunc.num = funccallnum++;
						genfunc.grandparent = findthefather(list, this.findthefather_site(list,
								this.findthefather_site(list, this.findthefather_site(list, t))));

						genfunc.s1 = sc.s1;
						genfunc.s2 = sc.s2;

						// The record is stored by reference, so deep and father set after the add
						// still reach it.
						GenFuncList.add(genfunc);
						genfunc.deep = this.getlistDeep(nestate.str);
						genfunc.father = sc.father;

					}
					// Same record building for a generated variable, also copying func so
					// UnderFunc can read it from the copied tree.
					if (genvar.name != -1) {
						List<Point> newlist_func = new LinkedList<>();
						for (Point point1 : nestate.str) {
							Point p = new Point();
							p.str = point1.str;
							p.ori = point1.ori;
							p.func = point1.func;
							newlist_func.add(p);
						}
						for (Point p : newlist_func) {
							if (p.str.contains("_fu_nc_na_me")) {
								p.str = "gen";
								int index = newlist_func.indexOf(p);
								nestate.str.get(index).str = nestate.str.get(index).str.replace("_fu_nc_na_me", "");
								break;
							}
						}

						genvar.tree = newlist_func.toString();
						int nowsite = t;
						// Climb the ancestors until an "args" node or the root
						while (true) {
							if ((nowsite = this.findthefather_site(list, nowsite)) == -1
									|| list.get(nowsite).str.equals("args")) {
								break;
							}
						}
						// Taken before this variable is appended, so the record lists only earlier
						// variables.
						genvar.varlist = this.varuselist.toString();
						Point p = new Point();
						p.str = GenVarNumber.get(genvar.name).replace("_fu_nc_na_me", "");
						p.ori = -1;
						if (p.str.equals("line:9")) {
							if (useline) {
								p.str = lineuse.replace("_fu_nc_na_me", "");
							}
						}
						varuselist.add(p);
						List<Point> upstr = getuplist(removeend(nestate.str));
						genvar.fathertree = upstr.toString();
						genvar.grandfathertree = this.getuplist(upstr).toString();
						genvar.num = this.funccallnum++;
						int net;
						// net stops at the "gen" token, or at the list size when there is none;
						// UnderFunc climbs from there.
						for (net = 0; net < newlist_func.size(); net++) {
							if (newlist_func.get(net).str.equals("gen"))
								break;
						}
						genvar.funclist = this.UnderFunc(newlist_func, net);
						genvar.grandparent = this.findthefather(list, this.findthefather_site(list,
								this.findthefather_site(list, this.findthefather_site(list, t))));
						Var_GenList.add(genvar);
						genvar.deep = this.getlistDeep(nestate.str);
						genvar.father = sc.father;

					}
					// Fresh records for the next step; the stored ones stay in their lists.
					genfunc = new Gen();
					genvar = new Var_Gen();
					Used.put(nestate, count++);
					q.add(nestate);

					sc.node = list.get(t).str;
					flag = false;
					OutPutList.add(sc);

				}
				if (!flag)
					break;
			}
			// No node gave a new state, so the tree grows upward instead; here from is the
			// unmarked current state.
			if (flag) {
				List<Point> father = new LinkedList<>(this.AddFather(list));
				nestate.str = new LinkedList<>(father);
				if (Used.get(nestate) == null) {
					sc.from = list.toString();
					Used.put(nestate, count++);
					q.add(nestate);

					OutPutList.add(sc);
				}

			}

		}
	}
}
