/*
 * Builds the Java grammar from a copy of clike with Java keyword, number and operator tokens, then
 * inserts annotation before function and generics before class-name. One keyword token object is
 * used both in the grammar and inside generics.
 */
package io.noties.prism4j.languages;

// Copied by hand from prism4j-bundler 2.0.0's languages/Prism_java.java, as its annotation processor
// copies it. The bundler annotations are left out: all languages are bundled, and the aliases and
// modifications are in com.alnedex.im.markdown.stytle.GrammarLocatorDef.

import org.jetbrains.annotations.NotNull;

import io.noties.prism4j.GrammarUtils;
import io.noties.prism4j.Prism4j;

import static java.util.regex.Pattern.CASE_INSENSITIVE;
import static java.util.regex.Pattern.MULTILINE;
import static java.util.regex.Pattern.compile;
import static io.noties.prism4j.Prism4j.grammar;
import static io.noties.prism4j.Prism4j.pattern;
import static io.noties.prism4j.Prism4j.token;

@SuppressWarnings("unused")
public class Prism_java {

  @NotNull
  public static Prism4j.Grammar create(@NotNull Prism4j prism4j) {

    // Kept in a variable so that the same token can be placed inside the generics grammar below.
    final Prism4j.Token keyword = token("keyword", pattern(compile("\\b(?:abstract|continue|for|new|switch|assert|default|goto|package|synchronized|boolean|do|if|private|this|break|double|implements|protected|throw|byte|else|import|public|throws|case|enum|instanceof|return|transient|catch|extends|int|short|try|char|final|interface|static|void|class|finally|long|strictfp|volatile|const|float|native|super|while)\\b")));

    // Numbers include binary "0b101", hex floats with a p exponent, and d or f suffixes. The
    // operator pattern is multiline, so "^" matches at each line start, and its lookbehind group
    // keeps the preceding non-dot character out of the token.
    final Prism4j.Grammar java = GrammarUtils.extend(GrammarUtils.require(prism4j, "clike"), "java",
      keyword,
      token("number", pattern(compile("\\b0b[01]+\\b|\\b0x[\\da-f]*\\.?[\\da-fp-]+\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)(?:e[+-]?\\d+)?[df]?", CASE_INSENSITIVE))),
      token("operator", pattern(
        compile("(^|[^.])(?:\\+[+=]?|-[-=]?|!=?|<<?=?|>>?>?=?|==?|&[&=]?|\\|[|=]?|\\*=?|\\/=?|%=?|\\^=?|[?:~])", MULTILINE),
        true
      ))
    );

    GrammarUtils.insertBeforeToken(java, "function",
      token("annotation", pattern(
        compile("(^|[^.])@\\w+"),
        true,
        false,
        "punctuation"
      ))
    );

    // For "Map<String, Integer>" the generics token takes "<String, Integer>", aliased function,
    // with keywords and punctuation marked inside it.
    GrammarUtils.insertBeforeToken(java, "class-name",
      token("generics", pattern(
        compile("<\\s*\\w+(?:\\.\\w+)?(?:\\s*,\\s*\\w+(?:\\.\\w+)?)*>", CASE_INSENSITIVE),
        false,
        false,
        "function",
        grammar(
          "inside",
          keyword,
          token("punctuation", pattern(compile("[<>(),.:]")))
        )
      ))
    );

    return java;
  }
}
