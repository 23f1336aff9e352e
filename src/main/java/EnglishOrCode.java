/*
 * Turns each input line of code into encoded records. The line is wrapped into a class, parsed,
 * passed through the tree rewrites and the statement encoder, and then handed to Analysis_Str,
 * whose rule table is carried from one line to the next. Lines rejected along the way are reported
 * on standard error and write nothing to the output file.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class EnglishOrCode {
    private static Tokenizer tokenizer = null;

    public static void initializeTokenizer() {
        tokenizer = new Tokenizer();
    }

    /**
     * args[0] holds one code fragment a line; the records of each kept line go to args[1], and the
     * rule table to Rule.txt.
     */
    public static void main(String[] args) throws SQLException, ClassNotFoundException, IOException {
        initializeTokenizer();
        List<Analysis_Str.Rule> rules = new LinkedList<Analysis_Str.Rule>();
        BufferedReader br = new BufferedReader(new FileReader(args[0]));
        FileWriter fw = new FileWriter(args[1]);
        String line;
        int number = 0;
        while ((line = br.readLine()) != null) {
            number++;
            Add_Func_Class wrap = new Add_Func_Class();
            ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
            parser.setSource(wrap.Add_Class(wrap.Add_Func(line)).toCharArray());
            parser.setKind(ASTParser.K_COMPILATION_UNIT);
            CompilationUnit cu = (CompilationUnit) parser.createAST(null);
            // The order matters: tries are flattened and for loops and declarations rewritten
            // before blocks are nested into pairs, and the encoder reads the final shape.
            cu.accept(new DeTry());
            cu.accept(new ASTvisitor_for_transfer());
            AST_For_Block block = new AST_For_Block();
            cu.accept(block);
            AST_DFS dfs = new AST_DFS();
            cu.accept(dfs);
            if (!block.use || !dfs.use) {
                System.err.println("line " + number + " skipped: " + line);
                continue;
            }
            Analysis_Str ana = new Analysis_Str(dfs.OutPutstr);
            ana.setrule(rules);
            ana.readrulewithson();
            if (!ana.check()) {
                System.err.println("line " + number + " skipped: " + line);
                continue;
            }
            ana.getforbfs();
            ana.print(fw);
            // The table read back here is passed to the next line's analysis and written to
            // Rule.txt at the end.
            rules = ana.getrule();
            System.out.println(dfs.OutPutstr);
        }
        br.close();
        fw.close();
        FileWriter rw = new FileWriter("Rule.txt");
        for (int i = 0; i < rules.size(); i++)
            rw.write(i + " " + rules.get(i) + "\n");
        rw.close();
    }

    private static boolean isEnglish(String replaced) {
        return true;
    }
}
