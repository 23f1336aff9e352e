import java.io.IOException;
import java.sql.SQLException;

public class EnglishOrCode {
    private static Tokenizer tokenizer = null;

    public static void initializeTokenizer() {
    }

    public static void main(String[] args) throws SQLException, ClassNotFoundException, IOException {
    }

    /**
     * Every input counts as English.
     */
    private static boolean isEnglish(String replaced) {
        return true;
    }
}
