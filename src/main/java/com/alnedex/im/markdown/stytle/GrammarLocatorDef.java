/*
 * Resolves a language name to a prism4j grammar and caches the outcome per name. grammar() first
 * maps aliases such as js or xml to a canonical name, then returns a cached grammar if there is
 * one. Otherwise it builds one through obtainGrammar, and a name with no grammar is cached as the
 * NULL marker so the switch is not tried again. After a newly built grammar is cached,
 * triggerModify loads related languages: css-extras after css, and css and javascript after
 * markup.
 */
package com.alnedex.im.markdown.stytle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.noties.prism4j.GrammarLocator;
import io.noties.prism4j.Prism4j;

import io.noties.prism4j.languages.Prism_brainfuck;
import io.noties.prism4j.languages.Prism_c;
import io.noties.prism4j.languages.Prism_clike;
import io.noties.prism4j.languages.Prism_clojure;
import io.noties.prism4j.languages.Prism_cpp;
import io.noties.prism4j.languages.Prism_csharp;
import io.noties.prism4j.languages.Prism_css;
import io.noties.prism4j.languages.Prism_css_extras;
import io.noties.prism4j.languages.Prism_dart;
import io.noties.prism4j.languages.Prism_git;
import io.noties.prism4j.languages.Prism_go;
import io.noties.prism4j.languages.Prism_groovy;
import io.noties.prism4j.languages.Prism_java;
import io.noties.prism4j.languages.Prism_javascript;
import io.noties.prism4j.languages.Prism_json;
import io.noties.prism4j.languages.Prism_kotlin;
import io.noties.prism4j.languages.Prism_latex;
import io.noties.prism4j.languages.Prism_makefile;
import io.noties.prism4j.languages.Prism_markdown;
import io.noties.prism4j.languages.Prism_markup;
import io.noties.prism4j.languages.Prism_python;
import io.noties.prism4j.languages.Prism_scala;
import io.noties.prism4j.languages.Prism_sql;
import io.noties.prism4j.languages.Prism_swift;
import io.noties.prism4j.languages.Prism_yaml;

/**
 * Written by hand in the form that the prism4j-bundler 2.0.0 annotation processor generates for a
 * bundle of all its languages: finds the grammars of the languages copied into
 * io.noties.prism4j.languages.
 */
public class GrammarLocatorDef implements GrammarLocator {

    /**
     * Marks a name already found to have no grammar, so a cached miss can be told apart from an
     * absent entry. It is compared by identity and is never returned, because grammar() turns it
     * into null. Its methods are not called in this class.
     */
    @SuppressWarnings("ConstantConditions")
    private static final Prism4j.Grammar NULL = new Prism4j.Grammar() {
        @NotNull
        @Override
        public String name() {
            return null;
        }

        @NotNull
        @Override
        public List<Prism4j.Token> tokens() {
            return null;
        }
    };

    /**
     * Keyed by canonical name, so js and javascript share one entry. Each entry holds either a
     * built grammar or NULL.
     */
    private final Map<String, Prism4j.Grammar> cache = new HashMap<>(3);

    @Nullable
    @Override
    public Prism4j.Grammar grammar(@NotNull Prism4j prism4j, @NotNull String language) {

        // Aliases are resolved before the cache lookup, so an alias never gets an entry of its
        // own.
        final String name = realLanguageName(language);

        Prism4j.Grammar grammar = cache.get(name);
        if (grammar != null) {
            // A cached NULL means an earlier lookup found nothing, so null is reported without
            // calling obtainGrammar again.
            if (NULL == grammar) {
                grammar = null;
            }
            return grammar;
        }

        grammar = obtainGrammar(prism4j, name);
        if (grammar == null) {
            // Unknown names are remembered too. For example, a second request for "rust" hits this
            // entry and returns null at once.
            cache.put(name, NULL);
        } else {
            // The grammar is cached before triggerModify runs, so any nested lookup of this same
            // name during that step is answered from the cache.
            cache.put(name, grammar);
            triggerModify(prism4j, name);
        }

        return grammar;
    }

    /**
     * Maps dotnet to csharp, js to javascript, jsonp to json, and html, mathml, svg and xml to
     * markup. Any other name, including an unknown one, passes through unchanged. Matching is
     * exact and case-sensitive, so "JS" is not mapped and then finds no grammar.
     */
    @NotNull
    protected String realLanguageName(@NotNull String name) {
        final String out;
        switch (name) {
            case "dotnet":
                out = "csharp";
                break;
            case "html":
                out = "markup";
                break;
            case "js":
                out = "javascript";
                break;
            case "jsonp":
                out = "json";
                break;
            case "mathml":
                out = "markup";
                break;
            case "svg":
                out = "markup";
                break;
            case "xml":
                out = "markup";
                break;
            default:
                out = name;
        }
        return out;
    }

    /**
     * Builds a new grammar for a canonical name, or returns null for a name outside the switch.
     * Keep the cases in step with languages(), which lists the same 25 names.
     */
    @Nullable
    protected Prism4j.Grammar obtainGrammar(@NotNull Prism4j prism4j, @NotNull String name) {
        final Prism4j.Grammar grammar;
        switch (name) {
            case "brainfuck":
                grammar = Prism_brainfuck.create(prism4j);
                break;
            case "c":
                grammar = Prism_c.create(prism4j);
                break;
            case "clike":
                grammar = Prism_clike.create(prism4j);
                break;
            case "clojure":
                grammar = Prism_clojure.create(prism4j);
                break;
            case "cpp":
                grammar = Prism_cpp.create(prism4j);
                break;
            case "csharp":
                grammar = Prism_csharp.create(prism4j);
                break;
            case "css":
                grammar = Prism_css.create(prism4j);
                break;
            case "css-extras":
                grammar = Prism_css_extras.create(prism4j);
                break;
            case "dart":
                grammar = Prism_dart.create(prism4j);
                break;
            case "git":
                grammar = Prism_git.create(prism4j);
                break;
            case "go":
                grammar = Prism_go.create(prism4j);
                break;
            case "groovy":
                grammar = Prism_groovy.create(prism4j);
                break;
            case "java":
                grammar = Prism_java.create(prism4j);
                break;
            case "javascript":
                grammar = Prism_javascript.create(prism4j);
                break;
            case "json":
                grammar = Prism_json.create(prism4j);
                break;
            case "kotlin":
                grammar = Prism_kotlin.create(prism4j);
                break;
            case "latex":
                grammar = Prism_latex.create(prism4j);
                break;
            case "makefile":
                grammar = Prism_makefile.create(prism4j);
                break;
            case "markdown":
                grammar = Prism_markdown.create(prism4j);
                break;
            case "markup":
                grammar = Prism_markup.create(prism4j);
                break;
            case "python":
                grammar = Prism_python.create(prism4j);
                break;
            case "scala":
                grammar = Prism_scala.create(prism4j);
                break;
            case "sql":
                grammar = Prism_sql.create(prism4j);
                break;
            case "swift":
                grammar = Prism_swift.create(prism4j);
                break;
            case "yaml":
                grammar = Prism_yaml.create(prism4j);
                break;
            default:
                grammar = null;
        }
        return grammar;
    }

    /**
     * Runs only after a newly built grammar is cached, never on a cache hit, so each pairing fires
     * at most once per name for this locator. Loading markup loads css and javascript, and css in
     * turn loads css-extras. Other names do nothing.
     */
    protected void triggerModify(@NotNull Prism4j prism4j, @NotNull String name) {
        switch (name) {
            case "css":
                prism4j.grammar("css-extras");
                break;
            case "markup":
                prism4j.grammar("css");
                prism4j.grammar("javascript");
                break;
        }
    }

    @Override
    @NotNull
    public Set<String> languages() {
        // Lists the 25 canonical names obtainGrammar can build. Aliases such as js or html are not
        // included, and each call returns a new set.
        final Set<String> set = new HashSet<String>(25);
        set.add("brainfuck");
        set.add("c");
        set.add("clike");
        set.add("clojure");
        set.add("cpp");
        set.add("csharp");
        set.add("css");
        set.add("css-extras");
        set.add("dart");
        set.add("git");
        set.add("go");
        set.add("groovy");
        set.add("java");
        set.add("javascript");
        set.add("json");
        set.add("kotlin");
        set.add("latex");
        set.add("makefile");
        set.add("markdown");
        set.add("markup");
        set.add("python");
        set.add("scala");
        set.add("sql");
        set.add("swift");
        set.add("yaml");
        return set;
    }
}
