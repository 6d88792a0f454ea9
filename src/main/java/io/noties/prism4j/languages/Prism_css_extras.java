/*
 * Adds detail to the existing css grammar in place instead of building a new one. The selector
 * token gets a pattern that splits selectors into pseudo-elements, pseudo-classes, classes, ids
 * and attributes, and hexcode, entity and number tokens go in before function. Because existing
 * token objects are changed, every grammar that holds the css selector token sees the new pattern.
 */
package io.noties.prism4j.languages;

// Copied by hand from prism4j-bundler 2.0.0's languages/Prism_css_extras.java, as its annotation processor
// copies it. The bundler annotations are left out: all languages are bundled, and the aliases and
// modifications are in com.alnedex.im.markdown.stytle.GrammarLocatorDef.

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.noties.prism4j.GrammarUtils;
import io.noties.prism4j.Prism4j;

import static java.util.regex.Pattern.CASE_INSENSITIVE;
import static java.util.regex.Pattern.compile;
import static io.noties.prism4j.Prism4j.grammar;
import static io.noties.prism4j.Prism4j.pattern;
import static io.noties.prism4j.Prism4j.token;

@SuppressWarnings("unused")
public class Prism_css_extras {

  @Nullable
  public static Prism4j.Grammar create(@NotNull Prism4j prism4j) {

    // If no css grammar is available, nothing changes and null is still returned.
    final Prism4j.Grammar css = prism4j.grammar("css");

    if (css != null) {

      final Prism4j.Token selector = GrammarUtils.findToken(css, "selector");
      if (selector != null) {
        // Inside tokens run in order over the selector text: for "a.btn:hover", pseudo-class takes
        // ":hover" first, and class then takes ".btn" from what is left.
        final Prism4j.Pattern pattern = pattern(
          compile("[^{}\\s][^{}]*(?=\\s*\\{)"),
          false,
          false,
          null,
          grammar("inside",
            token("pseudo-element", pattern(compile(":(?:after|before|first-letter|first-line|selection)|::[-\\w]+"))),
            token("pseudo-class", pattern(compile(":[-\\w]+(?:\\(.*\\))?"))),
            token("class", pattern(compile("\\.[-:.\\w]+"))),
            token("id", pattern(compile("#[-:.\\w]+"))),
            token("attribute", pattern(compile("\\[[^\\]]+\\]")))
          )
        );
        // Clearing and refilling keeps the same token object at the same position in the grammar.
        selector.patterns().clear();
        selector.patterns().add(pattern);
      }

      // Hexcode comes before number, so "#3a3" stays one token instead of giving up its digits to
      // number.
      GrammarUtils.insertBeforeToken(css, "function",
        token("hexcode", pattern(compile("#[\\da-f]{3,8}", CASE_INSENSITIVE))),
        token("entity", pattern(compile("\\\\[\\da-f]{1,8}", CASE_INSENSITIVE))),
        token("number", pattern(compile("[\\d%.]+")))
      );
    }
    return null;
  }
}
