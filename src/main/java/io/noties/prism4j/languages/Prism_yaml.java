/*
 * Builds the YAML grammar as one flat token list; the prism4j argument is not read.
 */
package io.noties.prism4j.languages;

// Copied by hand from prism4j-bundler 2.0.0's languages/Prism_yaml.java, as its annotation processor
// copies it. The bundler annotations are left out: all languages are bundled, and the aliases and
// modifications are in com.alnedex.im.markdown.stytle.GrammarLocatorDef.

import org.jetbrains.annotations.NotNull;

import io.noties.prism4j.Prism4j;

import static java.util.regex.Pattern.CASE_INSENSITIVE;
import static java.util.regex.Pattern.MULTILINE;
import static java.util.regex.Pattern.compile;
import static io.noties.prism4j.Prism4j.grammar;
import static io.noties.prism4j.Prism4j.pattern;
import static io.noties.prism4j.Prism4j.token;

@SuppressWarnings("unused")
public class Prism_yaml {

  @NotNull
  public static Prism4j.Grammar create(@NotNull Prism4j prism4j) {
    // Most value tokens share one lookbehind group: a :, -, comma, [ or { indicator, spaces and an
    // optional tag such as !!str, so only the value is marked; a trailing lookahead needs the
    // value to end the line or meet a comma, ] or }. So in "a: 12" number takes 12, while in "a:
    // 12 apples" it takes nothing. scalar catches a | or > block with its following lines, where
    // \2 makes each line repeat the first line's indentation. MULTILINE lets $ match at each line
    // end.
    return grammar("yaml",
      token("scalar", pattern(
        compile("([\\-:]\\s*(?:![^\\s]+)?[ \\t]*[|>])[ \\t]*(?:((?:\\r?\\n|\\r)[ \\t]+)[^\\r\\n]+(?:\\2[^\\r\\n]+)*)"),
        true,
        false,
        "string"
      )),
      token("comment", pattern(compile("#.*"))),
      token("key", pattern(
        compile("(\\s*(?:^|[:\\-,\\[{\\r\\n?])[ \\t]*(?:![^\\s]+)?[ \\t]*)[^\\r\\n{\\[\\]},#\\s]+?(?=\\s*:\\s)"),
        true,
        false,
        "atrule"
      )),
      token("directive", pattern(
        compile("(^[ \\t]*)%.+", MULTILINE),
        true,
        false,
        "important"
      )),
      token("datetime", pattern(
        compile("([:\\-,\\[{]\\s*(?:![^\\s]+)?[ \\t]*)(?:\\d{4}-\\d\\d?-\\d\\d?(?:[tT]|[ \\t]+)\\d\\d?:\\d{2}:\\d{2}(?:\\.\\d*)?[ \\t]*(?:Z|[-+]\\d\\d?(?::\\d{2})?)?|\\d{4}-\\d{2}-\\d{2}|\\d\\d?:\\d{2}(?::\\d{2}(?:\\.\\d*)?)?)(?=[ \\t]*(?:$|,|]|\\}))", MULTILINE),
        true,
        false,
        "number"
      )),
      token("boolean", pattern(
        compile("([:\\-,\\[{]\\s*(?:![^\\s]+)?[ \\t]*)(?:true|false)[ \\t]*(?=$|,|]|\\})", MULTILINE | CASE_INSENSITIVE),
        true,
        false,
        "important"
      )),
      token("null", pattern(
        compile("([:\\-,\\[{]\\s*(?:![^\\s]+)?[ \\t]*)(?:null|~)[ \\t]*(?=$|,|]|\\})", MULTILINE | CASE_INSENSITIVE),
        true,
        false,
        "important"
      )),
      token("string", pattern(
        compile("([:\\-,\\[{]\\s*(?:![^\\s]+)?[ \\t]*)(\"|')(?:(?!\\2)[^\\\\\\r\\n]|\\\\.)*\\2(?=[ \\t]*(?:$|,|]|\\}))", MULTILINE),
        true,
        true
      )),
      token("number", pattern(
        compile("([:\\-,\\[{]\\s*(?:![^\\s]+)?[ \\t]*)[+-]?(?:0x[\\da-f]+|0o[0-7]+|(?:\\d+\\.?\\d*|\\.?\\d+)(?:e[+-]?\\d+)?|\\.inf|\\.nan)[ \\t]*(?=$|,|]|\\})", MULTILINE | CASE_INSENSITIVE),
        true
      )),
      token("tag", pattern(compile("![^\\s]+"))),
      token("important", pattern(compile("[&*][\\w]+"))),
      token("punctuation", pattern(compile("---|[:\\[\\]{}\\-,|>?]|\\.\\.\\.")))
    );
  }
}
