/*
 * Runs EnglishOrCode.main on a temp file of three fragments, giving the input and output paths as
 * arguments. It then checks how many record lines were written and the numbered rules saved to
 * Rule.txt in the working directory.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class EnglishOrCodeTest {

	@Test
	public void mainWritesRecordsAndRules() throws Exception {
		File in = File.createTempFile("fragments", ".txt");
		File out = File.createTempFile("records", ".txt");
		Files.write(in.toPath(), Arrays.asList("int a = 1; a = a + 2;", "do { x++; } while (x < 3);", "read(f);"));
		EnglishOrCode.main(new String[] { in.getPath(), out.getPath() });
		// ten lines a record: five for the first line, six for read(f); the do loop is skipped
		assertEquals(110, Files.readAllLines(out.toPath()).size());
		// Rules are numbered from 0 across fragments, and read(f) adds only rules not already
		// found for the first line.
		assertEquals(Arrays.asList("0 root true[Stmt]", "1 Stmt true[Declare, Stmt]", "2 Stmt true[Assignment]",
				"3 Assignment true[Variety, =]", "4 Variety true[id]", "5 Assignment true[ApiCall]",
				"6 ApiCall true[Name, Args]", "7 Name true[func]", "8 Args true[id]"),
				Files.readAllLines(new File("Rule.txt").toPath()));
		new File("Rule.txt").delete();
		in.delete();
		out.delete();
	}
}
