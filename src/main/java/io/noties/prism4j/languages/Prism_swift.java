/*
 * Builds Swift on top of clike with its own string, keyword and number tokens, then appends
 * constant, atrule and builtin. The string token carries an interpolation grammar that finally
 * receives every swift token, so code inside \( ) is highlighted as Swift.
 */
package io.noties.prism4j.languages;

// Copied by hand from prism4j-bundler 2.0.0's languages/Prism_swift.java, as its annotation processor
// copies it. The bundler annotations are left out: all languages are bundled, and the aliases and
// modifications are in com.alnedex.im.markdown.stytle.GrammarLocatorDef.

import org.jetbrains.annotations.NotNull;

import java.util.List;

import io.noties.prism4j.GrammarUtils;
import io.noties.prism4j.Prism4j;

import static java.util.regex.Pattern.CASE_INSENSITIVE;
import static java.util.regex.Pattern.compile;
import static io.noties.prism4j.Prism4j.grammar;
import static io.noties.prism4j.Prism4j.pattern;
import static io.noties.prism4j.Prism4j.token;


@SuppressWarnings("unused")
public class Prism_swift {

  @NotNull
  public static Prism4j.Grammar create(@NotNull Prism4j prism4j) {

    // A string may hold \( ) interpolations with one level of nested parentheses, e.g. "\(f(x))",
    // so a quote inside them can't end the string early; the delimiter token marks the opening \(
    // and closing ) as variable.
    final Prism4j.Grammar swift = GrammarUtils.extend(
      GrammarUtils.require(prism4j, "clike"),
      "swift",
      token("string", pattern(
        compile("(\"|')(\\\\(?:\\((?:[^()]|\\([^)]+\\))+\\)|\\r\\n|[\\s\\S])|(?!\\1)[^\\\\\\r\\n])*\\1"),
        false,
        true,
        null,
        grammar("inside", token("interpolation", pattern(
          compile("\\\\\\((?:[^()]|\\([^)]+\\))+\\)"),
          false,
          false,
          null,
          grammar("inside", token("delimiter", pattern(
            compile("^\\\\\\(|\\)$"),
            false,
            false,
            "variable"
          )))
        )))
      )),
      token("keyword", pattern(
        compile("\\b(?:as|associativity|break|case|catch|class|continue|convenience|default|defer|deinit|didSet|do|dynamic(?:Type)?|else|enum|extension|fallthrough|final|for|func|get|guard|if|import|in|infix|init|inout|internal|is|lazy|left|let|mutating|new|none|nonmutating|operator|optional|override|postfix|precedence|prefix|private|protocol|public|repeat|required|rethrows|return|right|safe|self|Self|set|static|struct|subscript|super|switch|throws?|try|Type|typealias|unowned|unsafe|var|weak|where|while|willSet|__(?:COLUMN__|FILE__|FUNCTION__|LINE__))\\b")
      )),
      token("number", pattern(
        compile("\\b(?:[\\d_]+(?:\\.[\\de_]+)?|0x[a-f0-9_]+(?:\\.[a-f0-9p_]+)?|0b[01_]+|0o[0-7_]+)\\b", CASE_INSENSITIVE)
      ))
    );

    // Additions to this list land at the end of the grammar's tokens, so they are tried after
    // clike's and the ones above.
    final List<Prism4j.Token> tokens = swift.tokens();

    // Marks nil, names of two or more capitals or underscores like MAX_VALUE, and k-prefixed names
    // like kDefaultSize.
    tokens.add(token("constant", pattern(compile("\\b(?:nil|[A-Z_]{2,}|k[A-Z][A-Za-z_]+)\\b"))));
    tokens.add(token("atrule", pattern(compile("@\\b(?:IB(?:Outlet|Designable|Action|Inspectable)|class_protocol|exported|noreturn|NS(?:Copying|Managed)|objc|UIApplicationMain|auto_closure)\\b"))));
    // [A-Z]\S+ takes any capitalized word, so it sits after constant to leave all-caps names as
    // constants.
    tokens.add(token("builtin", pattern(compile("\\b(?:[A-Z]\\S+|abs|advance|alignof(?:Value)?|assert|contains|count(?:Elements)?|debugPrint(?:ln)?|distance|drop(?:First|Last)|dump|enumerate|equal|filter|find|first|getVaList|indices|isEmpty|join|last|lexicographicalCompare|map|max(?:Element)?|min(?:Element)?|numericCast|overlaps|partition|print(?:ln)?|reduce|reflect|reverse|sizeof(?:Value)?|sort(?:ed)?|split|startsWith|stride(?:of(?:Value)?)?|suffix|swap|toDebugString|toString|transcode|underestimateCount|unsafeBitCast|with(?:ExtendedLifetime|Unsafe(?:MutablePointers?|Pointers?)|VaList))\\b"))));

    // The path runs from string down to the interpolation token in its inner grammar; if a lookup
    // fails, the step below is skipped.
    final Prism4j.Token interpolationToken = GrammarUtils.findToken(swift, "string/interpolation");
    final Prism4j.Grammar interpolationGrammar = interpolationToken != null
      ? GrammarUtils.findFirstInsideGrammar(interpolationToken)
      : null;
    if (interpolationGrammar != null) {
      // addAll copies the current references, so tokens added to swift after this line would not
      // reach interpolation; string is among them, so nested interpolations recurse.
      interpolationGrammar.tokens().addAll(swift.tokens());
    }

    return swift;
  }
}
