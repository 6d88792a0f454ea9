/*
 * Turns a chat message string into an ordered list of plain-text Strings and ContentType objects
 * for tags such as links, images, line breaks and headings. parseContent decodes HTML entities
 * once, then passes the text through a fixed sequence of regex rules. Each rule searches only the
 * String pieces left by earlier rules and replaces every match with the object its transform
 * builds, so earlier rules claim text first. Runs of line-break objects are then collapsed by
 * markBreakPairs, and adjacent Strings are joined by mergeTextRuns. The static parse helpers
 * decide which capture groups go into a ContentType and which type code it gets.
 */
package com.galvonex.im.chat.model.faqcard.parser;

import android.text.TextUtils;

import com.galvonex.im.chat.model.faqcard.model.ContentType;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.ReplaceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 内容解析器 - 解析消息内容中的各种标签
 * 包括 link、agent、lightapp、图片、HTML 标签等
 */
public class ContentParser {
    
    /**
     * 函数式接口，将匹配结果转换为内容对象
     */
    @FunctionalInterface
    private interface TransformFunction {
        /**
         * The result is either a single item or a List whose elements are spliced, in order, into
         * the place of the match.
         */
        Object apply(Matcher matcher);
    }
    
    /**
     * 解析规则类，用于封装正则表达式、转换函数和规则名称
     */
    private static class ParseRule {
        /**
         * The pattern is run with find() over every String piece, and transform receives the
         * matcher positioned on the current match, so its group numbers refer to that match only.
         */
        final Pattern pattern;
        final TransformFunction transform;
        final String name;
        
        ParseRule(Pattern pattern, TransformFunction transform, String name) {
            this.pattern = pattern;
            this.transform = transform;
            this.name = name;
        }
    }

    /**
     * 解析消息内容，返回内容块列表
     * 
     * @param book 消息内容字符串
     * @return 解析后的内容块列表，可能包含 String（文本）或 ContentType（标签对象）
     */
    public List<Object> parseContent(String book) {
        // 耗时日志
        long startTime = System.currentTimeMillis();
        YZJLog.error("im-chat", "🔍 ContentParser.getContentList 开始解析，输入长度: " + (book != null ? book.length() : 0));
        
        // Null and empty input both yield a new empty list, so callers get an empty list rather
        // than null.
        if (book == null || book.isEmpty()) {
            YZJLog.error("im-chat", "⚠️ 输入内容为空，返回空列表");
            return new ArrayList<>();
        }
        
        // 第0步：统一处理HTML实体转义（在解析之前先转换）
        long stepStartTime = System.currentTimeMillis();
        // Entities are decoded once, before any rule runs, so the quote-based patterns see plain
        // quotes. The &quot; link rule can still fire because decoding is a single pass:
        // "&amp;quot;" decodes to "&quot;" and stays that way.
        String processedContent = unescapeHtml(book);
        YZJLog.error("im-chat", "🔄 HTML实体转义完成，耗时: " + (System.currentTimeMillis() - stepStartTime) + "ms");
        
        // 使用配置化的解析规则列表
        List<ParseRule> rules = Arrays.asList(
                // 1. 解析 link 标签（支持 size 属性）
                new ParseRule(
                        PatternUtils.compile("\\[link[^\\]]?(?:type=\"([^\\]].*?)\")?[^\\]]?(?:size=\"([^\\]].*?)\")?[^\\]]?(?:clickType=\"([^\\]].*?)\")?[^\\]]?submit=\"(?!faqvote:)([^\\]].*?)\"[^\\]]?(?:type=\"([^\\]].*?)\")?[^\\]]?\\]([^\\[]*)\\[\\/link\\]"),
                        m -> parseLink(m),
                        "link"
                ),
                // 1.1. 解析带HTML实体的 link 标签
                new ParseRule(
                        PatternUtils.compile("\\[link[^\\]]?(?:type=&quot;([^\\]].*?)&quot;)?[^\\]]?(?:size=&quot;([^\\]].*?)&quot;)?[^\\]]?(?:clickType=&quot;([^\\]].*?)&quot;)?[^\\]]?submit=&quot;(?!faqvote:)([^\\]].*?)&quot;[^\\]]?(?:type=&quot;([^\\]].*?)&quot;)?[^\\]]?\\]([^\\[]*)\\[\\/link\\]"),
                        m -> parseLinkHtmlEntity(m),
                        "linkHtmlEntity"
                ),
                // 1.2. 解析 noLineLink 标签
                new ParseRule(
                        PatternUtils.compile("\\[noLineLink[^\\]]?(?:type=\"([^\\]].*?)\")?[^\\]]?submit=\"(?!faqvote:)([^\\]].*?)\"[^\\]]?(?:type=\"([^\\]].*?)\")?[^\\]]?\\]([^\\[]*)\\[\\/noLineLink\\]"),
                        m -> parseNoLineLink(m),
                        "noLineLink"
                ),
                // 2. 下载链接 link
                new ParseRule(
                        PatternUtils.compile("\\[link[^\\]]*url=\"([^\\]]*)\"\\]([^\\[]*)\\[\\/link\\]"),
                        m -> parseDownloadLink(m),
                        "downloadLink"
                ),
                // 3. pluralLink 多端
                new ParseRule(
                        PatternUtils.compile("\\[pluralLink[^\\]]*urlPc=\"([^\\]]*)\"[^\\]]*urlMobile=\"([^\\]]*)\"\\](.[^\\[]*)\\[\\/pluralLink\\]"),
                        m -> parsePluralLink(m),
                        "pluralLink"
                ),
                // 4. 图片标签 img
                new ParseRule(
                        PatternUtils.compile("<img.*?src=\"(.*?)\".*?>"),
                        m -> parseImage(m),
                        "img"
                ),
                // 5. 换行标签 <br> 或 <br/>
                new ParseRule(
                        PatternUtils.compileWithFlags("<br\\s*/?>", Pattern.CASE_INSENSITIVE),
                        m -> parseLineBreak(m),
                        "br"
                ),
                // 5.1. HTML 标题标签 <h1>-<h6>
                new ParseRule(
                        PatternUtils.compileWithFlags("<h([1-6])[^>]*>.*?</h[1-6]>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
                        m -> parseHeading(m),
                        "heading"
                ),
                // 6. agent 标签
                new ParseRule(
                        PatternUtils.compile("\\[agent[^\\]]?(?:type=\"([^\\]].*?)\")?[^\\]]?code=\"(?!faqvote:)([^\\]].*?)\"[^\\]]?(?:type=\"([^\\]].*?)\")?[^\\]]?\\]([^\\[]*)\\[\\/agent\\]"),
                        m -> parseAgent(m),
                        "agent"
                ),
                // 7. lightapp 标签
                new ParseRule(
                        PatternUtils.compile("\\[lightapp[^\\]]*jump=\"(?!faqvote:)([^\\]].*?)\"[^\\]]?(?:url=\"([^\\]].*?)\")?[^\\]]?(?:type=\"([^\\]].*?)\")?[^\\]]?(?:btnType=\"([^\\]].*?)\")?[^\\]]?\\]([^\\]]*)\\[\\/lightapp\\]"),
                        m -> parseLightApp(m),
                        "lightapp"
                ),
                // 8. HTML链接格式 <p>[<a href="URL">链接文本</a>](文本)</p>
                new ParseRule(
                        PatternUtils.compile("<p[^>]*>\\[<a[^>]*href=\"([^\"]+)\"[^>]*>([^<]+)</a>\\]\\(([^)]+)\\)</p>"),
                        m -> parseHtmlLink(m),
                        "htmlLink"
                ),
                // 9. Markdown链接格式 [链接文本](URL)
                new ParseRule(
                        PatternUtils.compile("\\[([^\\]]+)\\]\\(([^)]+)\\)"),
                        m -> parseMarkdownLink(m),
                        "markdownLink"
                )
        );

        // 顺序应用规则
        List<Object> current = new ArrayList<>();
        // The working list starts as one String holding the whole decoded message; after each rule
        // it is replaced by a list in which that rule's matches have become objects.
        current.add(processedContent);

        // Rule order matters because a piece turned into an object is never examined by later
        // rules. For example, a <br> inside link text stays part of that link's text. htmlLink
        // must precede markdownLink because the markdown pattern would also match the bracketed
        // <a> part of the HTML form.
        for (ParseRule rule : rules) {
            List<Object> next = new ArrayList<>();
            for (Object item : current) {
                // Only String pieces are searched; ContentType and other objects pass through
                // unchanged and keep their position.
                if (item instanceof String) {
                    String content = (String) item;
                    Matcher matcher = rule.pattern.matcher(content);
                    int lastIndex = 0;
                    // Example with the br rule: the piece "a<br>b" yields the prefix "a", a type
                    // "11" object, then the suffix "b".
                    while (matcher.find()) {
                        // 添加匹配前的文本
                        if (matcher.start() > lastIndex) {
                            String prefix = content.substring(lastIndex, matcher.start());
                            if (!prefix.isEmpty()) {
                                next.add(prefix);
                            }
                        }
                        // 应用转换规则
                        Object converted = rule.transform.apply(matcher);
                        // 支持转换函数返回 List<Object> 以处理一个匹配被拆成多段的情况
                        if (converted instanceof java.util.List) {
                            // parseHtmlLink returns a List; its elements are added one by one,
                            // keeping the link object ahead of its parenthesised text.
                            next.addAll((java.util.List<?>) converted);
                        } else {
                            next.add(converted);
                        }
                        // The next gap starts right after this match; the matched text itself is
                        // dropped and only the converted object represents it.
                        lastIndex = matcher.end();
                    }
                    // 添加剩余的文本
                    if (lastIndex < content.length()) {
                        // The text after the last match, or the whole piece when nothing matched,
                        // is kept as one String.
                        String suffix = content.substring(lastIndex);
                        if (!suffix.isEmpty()) {
                            next.add(suffix);
                        }
                    }
                } else {
                    // 非文本对象直接添加
                    next.add(item);
                }
            }
            current = next;
        }

        // 为连续两个 BREAK_TAG 添加标记（识别段落分隔）
        List<Object> marked = markBreakPairs(current);

        // 合并连续的字符串条目，减少 List 条目数
        List<Object> merged = mergeTextRuns(marked);

        long totalTime = System.currentTimeMillis() - startTime;
        YZJLog.error("im-chat", "✅ ContentParser.getContentList 解析完成，总耗时: " + totalTime + "ms");
        
        return merged;
    }
    
    /**
     * 为连续两个 BREAK_TAG 添加标记
     * 第一个 BREAK_TAG 标记为 isFirstFlag=true，
     * 第二个 BREAK_TAG 替换第一个并标记为 isLastFlag=true，之后连续的 BREAK_TAG 被丢弃
     *
     * @param list 原始内容列表
     * @return 处理后的列表
     */
    private List<Object> markBreakPairs(List<Object> list) {
        // Each run of breaks is reduced to a single break object. A lone break gets firstFlag, and
        // a run of two or more gets lastFlag only. Example: ["a", br, br, br, "b"] becomes ["a",
        // br(lastFlag), "b"], while ["a", br, "b"] becomes ["a", br(firstFlag), "b"].
        List<Object> result = new ArrayList<>();
        int breakCount = 0;
        
        for (Object item : list) {
            // Any ContentType whose type is "11" counts as a break; parseLineBreak produces
            // exactly this type.
            boolean isBreak = item instanceof ContentType
                    && "11".equals(((ContentType) item).getType());
            
            // Any other item ends the current run, so breaks separated by text or another tag are
            // counted as separate runs.
            if (!isBreak) {
                // 非换行标签，重置计数器并正常添加
                breakCount = 0;
                result.add(item);
                continue;
            }
            
            // 当前是换行标签
            breakCount++;
            
            if (breakCount == 1) {
                // 第一个 BREAK_TAG：创建新对象并标记为 isFirstFlag=true
                ContentType firstBr = new ContentType("11");
                // New objects are created here instead of reusing the parsed ones, and the flags
                // are set on those new objects.
                firstBr.setFirstFlag(true);
                result.add(firstBr);
            } else if (breakCount == 2) {
                // 第二个 BREAK_TAG：移除刚才添加的第一个 BREAK_TAG
                result.remove(result.size() - 1);
                // 创建新的 BREAK_TAG 并标记为 isLastFlag=true
                ContentType secondBr = new ContentType("11");
                // breakCount of 2 means the previous item was the firstFlag break, which was just
                // removed from the end. The run is now represented by this single lastFlag break,
                // and any further breaks in the run add nothing.
                secondBr.setLastFlag(true);
                result.add(secondBr);
            }
            // else: breakCount > 2 时，不再添加
        }
        
        return result;
    }
    
    /**
     * 合并连续的文本（String）条目为一个String，减少列表条目数
     * 注意：空白字符串不会被忽略，同样参与合并
     */
    private List<Object> mergeTextRuns(List<Object> input) {
        // Consecutive Strings are collected in the buffer, and any non-String item flushes it
        // first, so the original order is kept. Adjacent Strings arise, for example, when an
        // htmlLink match is followed by more text: "a<p>…</p>b" splits into "a", the link, "(x)"
        // and "b", and merging gives "a", the link, "(x)b".
        List<Object> out = new ArrayList<>();
        List<String> buffer = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            Object item = input.get(i);
            if (item instanceof String) {
                // 所有字符串（包括空白字符串）都添加到缓冲区
                buffer.add((String) item);
            } else if (item instanceof ContentType) {
                // 遇到特殊标签：先把缓冲区作为字符串条目刷出，再输出特殊标签本身
                flushPendingText(out, buffer);
                out.add(item);
            } else {
                // 其它类型，先刷出缓冲区再添加
                flushPendingText(out, buffer);
                // Objects that are not ContentType are handled the same way: pending text goes out
                // first, then the object.
                out.add(item);
            }
        }
        // 最后刷出残留文本
        flushPendingText(out, buffer);
        return out;
    }

    /**
     * 统一处理HTML实体转义
     * 
     * @param content 包含HTML实体的原始内容
     * @return 转义后的内容
     */
    private String unescapeHtml(String content) {
        if (content == null) {
            return null;
        }
        
        // 处理常见的HTML实体
        content = content.replace("&quot;", "\"")      // 双引号
                .replace("&lt;", "<")          // 小于号
                .replace("&gt;", ">")          // 大于号
                .replace("&apos;", "'")        // 单引号（HTML5标准）
                .replace("&ldquo;", "\u201c")  // 左双引号
                .replace("&rdquo;", "\u201d")  // 右双引号
                .replace("&lsquo;", "\u2018")  // 左单引号
                .replace("&rsquo;", "\u2019")  // 右单引号
                .replace("&hellip;", "…")      // 省略号
                .replace("&mdash;", "—")       // 长破折号
                .replace("&ndash;", "–")       // 短破折号
                .replace("&copy;", "©")        // 版权符号
                .replace("&reg;", "®")         // 注册商标
                .replace("&trade;", "™")       // 商标
                .replace("&nbsp;", " ")        // 不间断空格（转换为普通空格）
                .replace("&times;", "×")       // 乘号
                .replace("&divide;", "÷")      // 除号
                .replace("&plusmn;", "±")      // 正负号
                .replace("&deg;", "°")         // 度数符号
                .replace("&micro;", "\u03bc")  // 微符号
                .replace("&pound;", "£")       // 英镑
                .replace("&euro;", "€")        // 欧元
                .replace("&cent;", "¢")        // 美分
                .replace("&yen;", "¥")         // 日元
                .replace("&sect;", "§")        // 节标记
                .replace("&para;", "¶")        // 段落标记
                .replace("&dagger;", "†")      // 剑号
                .replace("&Dagger;", "‡")      // 双剑号
                .replace("&larr;", "←")        // 左箭头
                .replace("&rarr;", "→")        // 右箭头
                .replace("&uarr;", "↑")        // 上箭头
                .replace("&darr;", "↓")        // 下箭头
                .replace("&lArr;", "⇐")        // 双左箭头
                .replace("&rArr;", "⇒")        // 双右箭头
                .replace("&uArr;", "⇑")        // 双上箭头
                .replace("&dArr;", "⇓")        // 双下箭头
                .replace("&harr;", "↔")        // 左右箭头
                .replace("&hArr;", "⇔")        // 双左右箭头
                .replace("&crarr;", "↵")       // 回车箭头
                .replace("&lceil;", "⌈")        // 左上角
                .replace("&rceil;", "⌉")        // 右上角
                .replace("&lfloor;", "⌊")       // 左下角
                .replace("&rfloor;", "⌋")       // 右下角
                .replace("&lang;", "\u27e8")    // 左尖括号
                .replace("&rang;", "\u27e9")    // 右尖括号
                .replace("&loz;", "◊")          // 菱形
                .replace("&spades;", "♠")        // 黑桃
                .replace("&clubs;", "♣")         // 梅花
                .replace("&hearts;", "♥")        // 红心
                .replace("&diams;", "♦")         // 方块
                .replace("&bull;", "•")          // 项目符号
                .replace("&prime;", "′")         // 撇号
                .replace("&Prime;", "″")         // 双撇号
                .replace("&oline;", "‾")         // 上划线
                .replace("&frasl;", "⁄")         // 分数斜杠
                .replace("&weierp;", "℘")        // 韦氏符号
                .replace("&image;", "ℑ")         // 虚数部分
                .replace("&real;", "ℜ")          // 实数部分
                .replace("&alefsym;", "ℵ")       // 阿列夫
                .replace("&forall;", "∀")        // 全称量词
                .replace("&part;", "∂")          // 偏导数
                .replace("&exist;", "∃")         // 存在量词
                .replace("&empty;", "∅")         // 空集
                .replace("&nabla;", "∇")         // 梯度
                .replace("&isin;", "∈")          // 属于
                .replace("&notin;", "∉")         // 不属于
                .replace("&ni;", "∋")            // 包含
                .replace("&prod;", "∏")          // 乘积
                .replace("&sum;", "∑")           // 求和
                .replace("&minus;", "\u2212")    // 减号
                .replace("&lowast;", "\u2217")   // 星号运算符
                .replace("&radic;", "√")         // 根号
                .replace("&prop;", "∝")          // 正比于
                .replace("&infin;", "∞")         // 无穷
                .replace("&ang;", "∠")           // 角度
                .replace("&and;", "∧")           // 逻辑与
                .replace("&or;", "∨")            // 逻辑或
                .replace("&cap;", "∩")           // 交集
                .replace("&cup;", "∪")           // 并集
                .replace("&int;", "∫")           // 积分
                .replace("&there4;", "∴")        // 所以
                .replace("&sim;", "\u223c")      // 相似于
                .replace("&cong;", "≅")          // 全等于
                .replace("&asymp;", "≈")         // 约等于
                .replace("&ne;", "≠")            // 不等于
                .replace("&equiv;", "≡")         // 恒等于
                .replace("&le;", "≤")            // 小于等于
                .replace("&ge;", "≥")            // 大于等于
                .replace("&sub;", "⊂")           // 子集
                .replace("&sup;", "⊃")           // 超集
                .replace("&nsub;", "⊄")          // 非子集
                .replace("&sube;", "⊆")          // 子集或等于
                .replace("&supe;", "⊇")         // 超集或等于
                .replace("&oplus;", "⊕")         // 直和
                .replace("&otimes;", "⊗")        // 直积
                .replace("&perp;", "⊥")          // 垂直
                .replace("&sdot;", "\u22c5")     // 点运算符
                .replace("&amp;", "&");          // 和号
        
        // &amp; is replaced last so that an escaped entity decodes only one level: "&amp;lt;"
        // becomes "&lt;", not "<". Decoding &lt; and &gt; lets escaped markup such as "&lt;br&gt;"
        // be matched by the HTML-based rules. Entities not in this chain, including numeric ones,
        // are left as written.
        return content;
    }
    
    /**
     * 将缓冲的文本刷入输出列表，并清空缓冲区
     */
    private void flushPendingText(List<Object> out, List<String> buffer) {
        // An empty buffer adds nothing, so two neighbouring objects never get an empty String
        // between them.
        if (buffer.isEmpty()) return;
        // A single buffered piece is added as is, without a join.
        if (buffer.size() == 1) {
            out.add(buffer.get(0));
        } else {
            out.add(String.join("", buffer));
        }
        // The buffer is cleared so that mergeTextRuns can reuse the same buffer for the next run
        // of text.
        buffer.clear();
    }

    /**
     * 解析 link 标签
     */
    private static Object parseLink(Matcher m) {
        // link模式：
        // group1 = 类型
        // group2 = size (文件大小)
        // group3 = clickType (点击类型)
        // group4 = URL (跳转URL)
        // group5 = type
        // group6 = linkText (显示文本)

        String size = m.group(2);
        // Group 4 (submit) is required, while type, size and clickType are optional; an absent
        // optional attribute leaves its group null, and that null is passed to ContentType as is.
        String clickType = m.group(3);
        String url = m.group(4);
        String type = m.group(5);
        String linkText = m.group(6);

        // The type attribute written after submit (group 5) wins when it is non-empty; otherwise
        // the one written before size (group 1) is used, and both may be null. A submit value
        // starting with faqvote: is rejected by the lookahead, so that tag stays text for later
        // rules.
        return new ContentType("1", url, linkText, (TextUtils.isEmpty(type) ? m.group(1) : type), size, clickType);
    }

    /**
     * 解析带HTML实体的 link 标签
     */
    private static Object parseLinkHtmlEntity(Matcher m) {
        // linkHtmlEntity模式：
        // group1 = 类型
        // group2 = size (文件大小)
        // group3 = clickType (点击类型)
        // group4 = URL (跳转URL)
        // group5 = type
        // group6 = linkText (显示文本)

        String size = m.group(2);
        String clickType = m.group(3);
        // Same group layout as parseLink. This rule only matches when &quot; survives decoding.
        String url = m.group(4);
        String type = m.group(5);
        String linkText = m.group(6);

        // Builds the same type "1" object as parseLink, with the same fallback from group 5 to
        // group 1.
        return new ContentType("1", url, linkText, (TextUtils.isEmpty(type) ? m.group(1) : type), size, clickType);
    }

    /**
     * 解析 HTML 链接
     * 支持 <p>[<a href="url">txt</a>](text)</p> 格式
     */
    private static Object parseHtmlLink(Matcher m) {
        // 如果匹配到了HTML链接格式
        String hrefUrl = m.group(1);        // HTML中的URL
        String linkText = m.group(2);       // 显示文本
        // Group 3 is everything inside the parentheses up to the first ")", and it must be at
        // least one character.
        String paragraphText = m.group(3);  // 括号中的文本

        System.out.println("🔗 HTML链接解析成功: linkText='" + linkText + "', hrefUrl='" + hrefUrl + "', paragraphText='" + paragraphText + "'");

        // 构造 list，先放链接，再放括号文本
        List<Object> list = new ArrayList<>();
        // Type "8" is the same code the markdown rule uses, so both link forms give the same kind
        // of object. The parenthesised text follows it as a plain String and may later merge with
        // neighbouring text.
        list.add(new ContentType("8", hrefUrl, linkText));
        list.add("(" + paragraphText + ")");
        return list;
    }

    /**
     * 解析Markdown链接格式 [链接文本](URL)
     */
    private static Object parseMarkdownLink(Matcher m) {
        String linkText = m.group(1);       // 链接文本
        // The URL runs only up to the first ")", so "[a](x(y))" gives the URL "x(y", and the final
        // ")" stays as text.
        String url = m.group(2);            // URL
        
        return new ContentType("8", url, linkText);
    }

    /**
     * 解析 noLineLink 标签
     */
    private static Object parseNoLineLink(Matcher m) {
        // The groups follow the link layout without size and clickType: group 2 is the submit
        // value and group 4 is the display text. The object gets type "0".
        String url = m.group(2);
        String linkText = m.group(4);
        ContentType agentData = new ContentType("0", url, linkText);
        return agentData;
    }

    /**
     * 解析下载链接
     */
    private static Object parseDownloadLink(Matcher m) {
        // Group 1 is the url attribute value and group 2 the text. This rule runs after the
        // submit-based link rules, so it only sees [link] tags they left as text.
        ContentType downloadTag = new ContentType("3", m.group(1), m.group(2));
        return downloadTag;
    }

    /**
     * 解析 pluralLink
     */
    private static Object parsePluralLink(Matcher m) {
        // The tag must give urlPc before urlMobile, and the display text (group 3) must be at
        // least one character because of the leading "." in its group.
        return new ContentType("4", m.group(1), m.group(2), m.group(3));
    }

    /**
     * 解析图片
     */
    private static Object parseImage(Matcher m) {
        // The src value is used for both fields. The lazy ".*?" before src= means the first src
        // attribute in the tag is taken, so <img alt="x" src="a.png"> gives "a.png".
        ContentType imageTag = new ContentType("5", m.group(1), m.group(1));
        return imageTag;
    }

    /**
     * 解析换行标签
     */
    private static Object parseLineBreak(Matcher m) {
        // Each match gets a new type "11" object with no flags set; markBreakPairs sets firstFlag
        // or lastFlag afterwards.
        ContentType brTag = new ContentType("11");
        return brTag;
    }

    /**
     * 解析 HTML 标题标签，去除其中的 HTML 标签得到纯文本
     */
    private static Object parseHeading(Matcher m) {
        String fullMatch = m.group(0);       // 整个 <h1>..</h1>
        // Group 1 is the level digit from the opening tag, "1" to "6"; the closing tag's level is
        // not required to match it.
        String levelStr  = m.group(1);       // 层级 '1'-'6'
        if (fullMatch == null) fullMatch = "";

        // 批量去除所有 HTML 标签，返回纯文本
        String pureText = ReplaceUtils.replaceRegex(fullMatch, "<[^>]+>", "");

        // All tags in the whole match are stripped, so <h2>Hi <b>x</b></h2> gives level "2" and
        // text "Hi x". DOTALL lets a heading span several lines. A heading that contains <br> or
        // <img> was already split apart by the earlier rules, so it no longer sits in one String
        // and is not matched here.
        return new ContentType("12", levelStr, pureText);
    }

    /**
     * 解析 agent 标签
     */
    private static Object parseAgent(Matcher m) {
        // Group 2 is the code value and group 4 the display text. As in parseLink, the type
        // written after code (group 3) is used when non-empty; otherwise the one before it (group
        // 1) is used.
        ContentType agentData = new ContentType("6", m.group(2), m.group(4),
                (TextUtils.isEmpty(m.group(3)) ? m.group(1) : m.group(3))
        );

        return agentData;
    }

    /**
     * 解析 lightapp 标签
     */
    private static Object parseLightApp(Matcher m) {
        // Group 1 is the required jump value, group 5 the display text and group 4 the btnType
        // attribute.
        ContentType lightMenuData = new ContentType("7", m.group(1), m.group(5), m.group(4));
        // Group 2 is the optional url attribute; it is attached through withExtra and is null when
        // the tag has no url.
        return lightMenuData.withExtra(m.group(2));  // group(2)是url
    }
}
