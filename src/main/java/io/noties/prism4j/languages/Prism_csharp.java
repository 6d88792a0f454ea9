/*
 * Builds the C# grammar by copying the clike grammar and replacing its keyword, string, class-name
 * and number tokens, then inserting generic-method and preprocessor tokens ahead of class-name.
 * One small inner grammar that turns dots into punctuation is shared by every class-name pattern,
 * including the one nested in generic-method. The generic-method grammar reuses the keyword token
 * looked up from the new grammar, so the extend call must run before that lookup.
 */
package io.noties.prism4j.languages;

// Copied by hand from prism4j-bundler 2.0.0's languages/Prism_csharp.java, as its annotation processor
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
public class Prism_csharp {

  @NotNull
  public static Prism4j.Grammar create(@NotNull Prism4j prism4j) {

    // For "System.IO.File" the class-name token keeps the whole name as one token, while this
    // inner grammar marks each "." inside it as punctuation.
    final Prism4j.Grammar classNameInsidePunctuation = grammar("inside",
      token("punctuation", pattern(compile("\\.")))
    );

    // Both string patterns are greedy; the first handles verbatim strings, where a doubled quote
    // such as @"a""b" stays inside the string. The last three class-name patterns use lookbehind,
    // so the prefix in "[Obsolete", "class A : Base", "new List" or "catch (Exception" is matched
    // but only the name is highlighted.
    final Prism4j.Grammar csharp = GrammarUtils.extend(
      GrammarUtils.require(prism4j, "clike"),
      "csharp",
      token("keyword", pattern(compile("\\b(?:abstract|add|alias|as|ascending|async|await|base|bool|break|byte|case|catch|char|checked|class|const|continue|decimal|default|delegate|descending|do|double|dynamic|else|enum|event|explicit|extern|false|finally|fixed|float|for|foreach|from|get|global|goto|group|if|implicit|in|int|interface|internal|into|is|join|let|lock|long|namespace|new|null|object|operator|orderby|out|override|params|partial|private|protected|public|readonly|ref|remove|return|sbyte|sealed|select|set|short|sizeof|stackalloc|static|string|struct|switch|this|throw|true|try|typeof|uint|ulong|unchecked|unsafe|ushort|using|value|var|virtual|void|volatile|where|while|yield)\\b"))),
      token("string",
        pattern(compile("@(\"|')(?:\\1\\1|\\\\[\\s\\S]|(?!\\1)[^\\\\])*\\1"), false, true),
        pattern(compile("(\"|')(?:\\\\.|(?!\\1)[^\\\\\\r\\n])*?\\1"), false, true)
      ),
      token("class-name",
        pattern(
          compile("\\b[A-Z]\\w*(?:\\.\\w+)*\\b(?=\\s+\\w+)"),
          false,
          false,
          null,
          classNameInsidePunctuation
        ),
        pattern(
          compile("(\\[)[A-Z]\\w*(?:\\.\\w+)*\\b"),
          true,
          false,
          null,
          classNameInsidePunctuation
        ),
        pattern(
          compile("(\\b(?:class|interface)\\s+[A-Z]\\w*(?:\\.\\w+)*\\s*:\\s*)[A-Z]\\w*(?:\\.\\w+)*\\b"),
          true,
          false,
          null,
          classNameInsidePunctuation
        ),
        pattern(
          compile("((?:\\b(?:class|interface|new)\\s+)|(?:catch\\s+\\())[A-Z]\\w*(?:\\.\\w+)*\\b"),
          true,
          false,
          null,
          classNameInsidePunctuation
        )
      ),
      token("number", pattern(compile("\\b0x[\\da-f]+\\b|(?:\\b\\d+\\.?\\d*|\\B\\.\\d+)f?", CASE_INSENSITIVE)))
    );

    // Inserted before class-name so that a call such as "Find<int>(" is claimed whole: the inner
    // grammar marks "Find" as function, "int" through the shared keyword token, and the angle
    // brackets as punctuation. The preprocessor pattern is multiline, so "^" matches at each line
    // start; its leading-whitespace group is excluded, and inside it "#region" yields a directive
    // "region", aliased keyword.
    GrammarUtils.insertBeforeToken(csharp, "class-name",
      token("generic-method", pattern(
        compile("\\w+\\s*<[^>\\r\\n]+?>\\s*(?=\\()"),
        false,
        false,
        null,
        grammar("inside",
          token("function", pattern(compile("^\\w+"))),
          token("class-name", pattern(compile("\\b[A-Z]\\w*(?:\\.\\w+)*\\b"), false, false, null, classNameInsidePunctuation)),
          GrammarUtils.findToken(csharp, "keyword"),
          token("punctuation", pattern(compile("[<>(),.:]")))
        )
      )),
      token("preprocessor", pattern(
        compile("(^\\s*)#.*", MULTILINE),
        true,
        false,
        "property",
        grammar("inside",
          token("directive", pattern(
            compile("(\\s*#)\\b(?:define|elif|else|endif|endregion|error|if|line|pragma|region|undef|warning)\\b"),
            true,
            false,
            "keyword"
          ))
        )
      ))
    );

    // The returned grammar carries both insertions.
    return csharp;
  }
}
