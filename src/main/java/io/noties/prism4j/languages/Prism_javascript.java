/*
 * Builds the JavaScript grammar from a copy of clike, then adds regex, function-variable and
 * constant tokens before keyword and a template-string token before string. Template interpolation
 * is recursive: the interpolation token is created empty, placed in the template-string inner
 * grammar, and only then given a pattern whose inner grammar holds the full token list. If a
 * markup grammar is available, a script token is added to it so that script element content is
 * highlighted with this grammar.
 */
package io.noties.prism4j.languages;

// Copied by hand from prism4j-bundler 2.0.0's languages/Prism_javascript.java, as its annotation processor
// copies it. The bundler annotations are left out: all languages are bundled, and the aliases and
// modifications are in com.alnedex.im.markdown.stytle.GrammarLocatorDef.

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import io.noties.prism4j.GrammarUtils;
import io.noties.prism4j.Prism4j;

import static java.util.regex.Pattern.CASE_INSENSITIVE;
import static java.util.regex.Pattern.compile;
import static io.noties.prism4j.Prism4j.grammar;
import static io.noties.prism4j.Prism4j.pattern;
import static io.noties.prism4j.Prism4j.token;

@SuppressWarnings("unused")
public class Prism_javascript {

  @NotNull
  public static Prism4j.Grammar create(@NotNull Prism4j prism4j) {

    final Prism4j.Grammar js = GrammarUtils.extend(GrammarUtils.require(prism4j, "clike"), "javascript",
      token("keyword", pattern(compile("\\b(?:as|async|await|break|case|catch|class|const|continue|debugger|default|delete|do|else|enum|export|extends|finally|for|from|function|get|if|implements|import|in|instanceof|interface|let|new|null|of|package|private|protected|public|return|set|static|super|switch|this|throw|try|typeof|var|void|while|with|yield)\\b"))),
      token("number", pattern(compile("\\b(?:0[xX][\\dA-Fa-f]+|0[bB][01]+|0[oO][0-7]+|NaN|Infinity)\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)(?:[Ee][+-]?\\d+)?"))),
      token("function", pattern(compile("[_$a-z\\xA0-\\uFFFF][$\\w\\xA0-\\uFFFF]*(?=\\s*\\()", CASE_INSENSITIVE))),
      token("operator", pattern(compile("-[-=]?|\\+[+=]?|!=?=?|<<?=?|>>?>?=?|=(?:==?|>)?|&[&=]?|\\|[|=]?|\\*\\*?=?|\\/=?|~|\\^=?|%=?|\\?|\\.{3}")))
    );

    // Regex literals count only at the start or after a character that cannot end an operand. In
    // "a / b" the slash follows "a" and a space, so no regex starts there. Up to five flag letters
    // are allowed, and the lookahead requires a line end or closing punctuation after the literal.
    GrammarUtils.insertBeforeToken(js, "keyword",
      token("regex", pattern(
        compile("((?:^|[^$\\w\\xA0-\\uFFFF.\"'\\])\\s])\\s*)\\/(\\[[^\\]\\r\\n]+]|\\\\.|[^/\\\\\\[\\r\\n])+\\/[gimyu]{0,5}(?=\\s*($|[\\r\\n,.;})\\]]))"),
        true,
        true
      )),
      token(
        "function-variable",
        pattern(
          compile("[_$a-z\\xA0-\\uFFFF][$\\w\\xA0-\\uFFFF]*(?=\\s*=\\s*(?:function\\b|(?:\\([^()]*\\)|[_$a-z\\xA0-\\uFFFF][$\\w\\xA0-\\uFFFF]*)\\s*=>))", CASE_INSENSITIVE),
          false,
          false,
          "function"
        )
      ),
      token("constant", pattern(compile("\\b[A-Z][A-Z\\d_]*\\b")))
    );

    // Starts with no patterns; its pattern is added once the inner grammar holding the
    // template-string token exists.
    final Prism4j.Token interpolation = token("interpolation");

    GrammarUtils.insertBeforeToken(js, "string",
      token(
        "template-string",
        pattern(
          compile("`(?:\\\\[\\s\\S]|\\$\\{[^}]+\\}|[^\\\\`])*`"),
          false,
          true,
          null,
          grammar(
            "inside",
            interpolation,
            token("string", pattern(compile("[\\s\\S]+")))
          )
        )
      )
    );

    final Prism4j.Grammar insideInterpolation;
    {
      final List<Prism4j.Token> tokens = new ArrayList<>(js.tokens().size() + 1);
      // Listed first, so "${" and the closing "}" become punctuation before the other tokens can
      // claim them.
      tokens.add(token(
        "interpolation-punctuation",
        pattern(compile("^\\$\\{|\\}$"), false, false, "punctuation")
      ));
      // Copies the token references as they are now, including template-string, so a template
      // nested inside ${...} is highlighted too.
      tokens.addAll(js.tokens());
      insideInterpolation = grammar("inside", tokens);
    }

    interpolation.patterns().add(pattern(
      compile("\\$\\{[^}]+\\}"),
      false,
      false,
      null,
      insideInterpolation
    ));

    final Prism4j.Grammar markup = prism4j.grammar("markup");
    if (markup != null) {
      // The opening tag is the lookbehind group, so only the text between it and "</script>" is
      // highlighted, aliased language-javascript.
      GrammarUtils.insertBeforeToken(markup, "tag",
        token(
          "script", pattern(
            compile("(<script[\\s\\S]*?>)[\\s\\S]*?(?=<\\/script>)", CASE_INSENSITIVE),
            true,
            true,
            "language-javascript",
            js
          )
        )
      );
    }

    return js;
  }
}
