/*
 * Builds the LaTeX grammar as one flat token list plus a small inner grammar for math, without
 * reading the prism4j argument. Tokens are tried in list order, so comments and verbatim blocks
 * are claimed before equations, keywords and plain commands can split them.
 */
package io.noties.prism4j.languages;

// Copied by hand from prism4j-bundler 2.0.0's languages/Prism_latex.java, as its annotation processor
// copies it. The bundler annotations are left out: all languages are bundled, and the aliases and
// modifications are in com.alnedex.im.markdown.stytle.GrammarLocatorDef.

import org.jetbrains.annotations.NotNull;

import java.util.regex.Pattern;

import io.noties.prism4j.Prism4j;

import static java.util.regex.Pattern.CASE_INSENSITIVE;
import static java.util.regex.Pattern.MULTILINE;
import static java.util.regex.Pattern.compile;
import static io.noties.prism4j.Prism4j.grammar;
import static io.noties.prism4j.Prism4j.pattern;
import static io.noties.prism4j.Prism4j.token;

@SuppressWarnings("unused")
public class Prism_latex {

  @NotNull
  public static Prism4j.Grammar create(@NotNull Prism4j prism4j) {

    // Shared by equation-command and function: a backslash plus either one character that is not a
    // letter, parenthesis or bracket, or a run of letters and stars, e.g. \\ , \alpha or
    // \section*; CASE_INSENSITIVE lets [a-z] cover capitals.
    final Pattern funcPattern = compile("\\\\(?:[^a-z()\\[\\]]|[a-z*]+)", CASE_INSENSITIVE);

    // One inner grammar serves both equation forms, so inside math only commands are marked.
    final Prism4j.Grammar insideEqu = grammar("inside",
      token("equation-command", pattern(funcPattern, false, false, "regex"))
    );

    // With lookbehind set, the captured \begin{...} opener is left out of the token, and \2 makes
    // the lookahead stop only at the matching \end, e.g. \begin{align*} ends at \end{align*}.
    return grammar("latex",
      token("comment", pattern(compile("%.*", MULTILINE))),
      token("cdata", pattern(
        compile("(\\\\begin\\{((?:verbatim|lstlisting)\\*?)\\})[\\s\\S]*?(?=\\\\end\\{\\2\\})"),
        true
        )
      ),
      token("equation",
        pattern(
          compile("\\$(?:\\\\[\\s\\S]|[^\\\\$])*\\$|\\\\\\([\\s\\S]*?\\\\\\)|\\\\\\[[\\s\\S]*?\\\\\\]"),
          false,
          false,
          "string",
          insideEqu
        ),
        pattern(
          compile("(\\\\begin\\{((?:equation|math|eqnarray|align|multline|gather)\\*?)\\})[\\s\\S]*?(?=\\\\end\\{\\2\\})"),
          true,
          false,
          "string",
          insideEqu
        )
      ),
      token("keyword", pattern(
        compile("(\\\\(?:begin|end|ref|cite|label|usepackage|documentclass)(?:\\[[^\\]]+\\])?\\{)[^}]+(?=\\})"),
        true
      )),
      token("url", pattern(
        compile("(\\\\url\\{)[^}]+(?=\\})"),
        true
      )),
      token("headline", pattern(
        compile("(\\\\(?:part|chapter|section|subsection|frametitle|subsubsection|paragraph|subparagraph|subsubparagraph|subsubsubparagraph)\\*?(?:\\[[^\\]]+\\])?\\{)[^}]+(?=\\}(?:\\[[^\\]]+\\])?)"),
        true,
        false,
        "class-name"
      )),
      token("function", pattern(
        funcPattern,
        false,
        false,
        "selector"
      )),
      token("punctuation", pattern(compile("[\\[\\]{}&]")))
    );
  }
}
