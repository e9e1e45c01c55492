/*
 * Parses lyric text into lines sorted by start time and finds the line playing at a given moment.
 * parse reads LRC time tags at the start of each row and an [offset:ms] shift, and keeps untagged
 * rows apart. With no timed line it falls back to plain text, or to no lyrics for blank input.
 * getLineIndex only answers for timed lyrics.
 */
package com.prisario.music.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A track's lyrics: lines sorted by start time (ms). Type 0 is timed LRC, 5 plain text whose
 * lines carry time -1, 1 no lyrics.
 */
public class LyricInfo {
    public static final int TYPE_LRC = 0;
    public static final int TYPE_NONE = 1;
    public static final int TYPE_TEXT = 5;
    /**
     * Accepts [mm:ss], [mm:ss.f] and [mm:ss:f], with a fraction of any length.
     */
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final Pattern OFFSET = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*]");

    public static class Line implements Comparable<Line> {
        public final int time;
        public final String text;

        public Line(int time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line o) {
            return Integer.compare(time, o.time);
        }
    }

    private final int type;
    private final String text;
    private final String path;
    private final List<Line> lines;

    public LyricInfo(int type, String text, String path, List<Line> lines) {
        this.type = type;
        this.text = text;
        this.path = path;
        this.lines = lines;
    }

    public static LyricInfo none() {
        return new LyricInfo(TYPE_NONE, "", null, new ArrayList<>());
    }

    /** Parses LRC text ([mm:ss.xx] tags, several per line allowed, [offset:ms]); text without tags gives type 5. */
    public static LyricInfo parse(String text, String path) {
        List<Line> lines = new ArrayList<>();
        List<Line> plain = new ArrayList<>();
        int offset = 0;
        // Splits on \r\n, \n or a lone \r.
        for (String row : text.split("\r?\n|\r")) {
            Matcher o = OFFSET.matcher(row);
            if (o.find()) {
                // An offset row yields no line; the last offset in the text wins and shifts every
                // line, including those above it.
                offset = Integer.parseInt(o.group(1).replace("+", ""));
                continue;
            }
            Matcher m = TAG.matcher(row);
            int end = 0;
            List<Integer> times = new ArrayList<>();
            // Tags count only while they follow each other from the start of the row:
            // "[00:01.00][00:05.00]Hi" gives two lines, while "Hi [00:01]" gives none.
            while (m.find() && m.start() == end) {
                String f = m.group(3) == null ? "0" : m.group(3);
                // The fraction is scaled to ms: "5" gives 500, "25" gives 250, "123" gives 123,
                // and "1234" is cut to "123".
                int ms = f.length() == 1 ? Integer.parseInt(f) * 100 : f.length() == 2 ? Integer.parseInt(f) * 10 : Integer.parseInt(f.substring(0, 3));
                // For example [01:02.50] gives 60000 + 2000 + 500 = 62500 ms.
                times.add(Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000 + ms);
                end = m.end();
            }
            // A row holding only tags gives lines with empty text.
            String content = row.substring(end).trim();
            for (int t : times) {
                lines.add(new Line(t, content));
            }
            // Untagged rows other than header tags such as [ar:Name] are kept as untimed lines for
            // the plain-text case.
            if (times.isEmpty() && !row.matches("\\s*\\[\\w+:.*]\\s*")) {
                plain.add(new Line(-1, row.trim()));
            }
        }
        // Without timed lines, blank text gives type 1 with no lines; any other text gives type 5
        // with the untimed rows.
        if (lines.isEmpty()) {
            boolean empty = text.trim().isEmpty();
            return new LyricInfo(empty ? TYPE_NONE : TYPE_TEXT, text, path, empty ? lines : plain);
        }
        List<Line> shifted = new ArrayList<>();
        for (Line l : lines) {
            // Subtracting the offset moves lines earlier, floored at 0: time 1000 with offset 1500
            // gives 0.
            shifted.add(new Line(Math.max(0, l.time - offset), l.text));
        }
        // The sort is stable, so lines sharing a time keep their file order.
        Collections.sort(shifted);
        return new LyricInfo(TYPE_LRC, text, path, shifted);
    }

    public int getType() {
        return type;
    }

    /** The raw text the lyrics were read from. */
    public String getText() {
        return text;
    }

    /** The file the lyrics came from, or null. */
    public String getPath() {
        return path;
    }

    public List<Line> getLines() {
        return lines;
    }

    /** Index of the line playing at time ms (the last one started), -1 before the first or for untimed lyrics. */
    public int getLineIndex(int time) {
        int index = -1;
        if (type == TYPE_LRC) {
            // The scan stops at the first line starting later than time: with lines at 0, 5000 and
            // 9000 ms, time 6000 gives 1.
            for (int i = 0; i < lines.size() && lines.get(i).time <= time; i++) {
                index = i;
            }
        }
        return index;
    }
}
