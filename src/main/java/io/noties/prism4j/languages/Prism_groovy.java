/*
 * Builds the Groovy grammar as a copy of clike with Groovy keyword, string, number, operator and
 * punctuation tokens. It then inserts shebang before string, spock-block before punctuation and
 * annotation before function. Each insertion point decides which token claims shared characters
 * first.
 */
package io.noties.prism4j.languages;

// Copied by hand from prism4j-bundler 2.0.0's languages/Prism_groovy.java, as its annotation processor
// copies it. The bundler annotations are left out: all languages are bundled, and the aliases and
// modifications are in com.alnedex.im.markdown.stytle.GrammarLocatorDef.

import org.jetbrains.annotations.NotNull;

import io.noties.prism4j.GrammarUtils;
import io.noties.prism4j.Prism4j;

import static java.util.regex.Pattern.CASE_INSENSITIVE;
import static java.util.regex.Pattern.compile;
import static io.noties.prism4j.Prism4j.pattern;
import static io.noties.prism4j.Prism4j.token;

@SuppressWarnings("unused")
public class Prism_groovy {

  @NotNull
  public static Prism4j.Grammar create(@NotNull Prism4j prism4j) {

    // The first string pattern takes triple-quoted and dollar-slashy $/.../$ strings; the second
    // takes single-quoted, double-quoted and slashy /.../ strings. The operator pattern uses
    // lookbehind, so the character before the operator, if any, is matched but not highlighted. It
    // covers multi-character forms such as "?.", ".&", "..<" and "<=>".
    final Prism4j.Grammar groovy = GrammarUtils.extend(
      GrammarUtils.require(prism4j, "clike"),
      "groovy",
      token("keyword", pattern(compile("\\b(?:as|def|in|abstract|assert|boolean|break|byte|case|catch|char|class|const|continue|default|do|double|else|enum|extends|final|finally|float|for|goto|if|implements|import|instanceof|int|interface|long|native|new|package|private|protected|public|return|short|static|strictfp|super|switch|synchronized|this|throw|throws|trait|transient|try|void|volatile|while)\\b"))),
      token("string",
        pattern(
          compile("(\"\"\"|''')[\\s\\S]*?\\1|(?:\\$\\/)(?:\\$\\/\\$|[\\s\\S])*?\\/\\$"), false, true
        ),
        pattern(
          compile("([\"'\\/])(?:\\\\.|(?!\\1)[^\\\\\\r\\n])*\\1"), false, true
        )
      ),
      token("number",
        pattern(
          compile("\\b(?:0b[01_]+|0x[\\da-f_]+(?:\\.[\\da-f_p\\-]+)?|[\\d_]+(?:\\.[\\d_]+)?(?:e[+-]?[\\d]+)?)[glidf]?\\b", CASE_INSENSITIVE)
        )
      ),
      token("operator",
        pattern(
          compile("(^|[^.])(?:~|==?~?|\\?[.:]?|\\*(?:[.=]|\\*=?)?|\\.[@&]|\\.\\.<|\\.{1,2}(?!\\.)|-[-=>]?|\\+[+=]?|!=?|<(?:<=?|=>?)?|>(?:>>?=?|=)?|&[&=]?|\\|[|=]?|\\/=?|\\^=?|%=?)"),
          true
        )
      ),
      token("punctuation",
        pattern(compile("\\.+|[{}\\[\\];(),:$]"))
      )
    );

    // A first line such as "#!/usr/bin/env groovy" is highlighted as a comment through the alias.
    GrammarUtils.insertBeforeToken(groovy, "string",
      token("shebang", pattern(
        compile("#!.+"),
        false,
        false,
        "comment"
      ))
    );

    // Placed before punctuation, so the colon of "given:" stays in the spock-block token.
    GrammarUtils.insertBeforeToken(groovy, "punctuation",
      token("spock-block", pattern(
        compile("\\b(?:setup|given|when|then|and|cleanup|expect|where):")
      ))
    );

    // Annotations such as "@Override" are aliased punctuation; the lookbehind group skips any
    // preceding character other than a dot.
    GrammarUtils.insertBeforeToken(groovy, "function",
      token("annotation", pattern(
        compile("(^|[^.])@\\w+"),
        true,
        false,
        "punctuation"
      ))
    );

    // no string templates :(

    return groovy;
  }
}
