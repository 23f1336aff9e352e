/**
 * The tokenizer that EnglishOrCode creates and holds; nothing calls a member of it.
 */
public class Tokenizer {
}
