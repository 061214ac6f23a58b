package com.a.a.a.b.d;

import java.util.List;

/**
 * Stand-in for the formula editor's palette group (obfuscated name g), which the repository
 * doesn't hold: a named, titled list of symbols.
 */
public class g {

    private final String name;
    private final String title;
    private final List<e> content;

    public g(String name, String title, List<e> content) {
        this.name = name;
        this.title = title;
        this.content = content;
    }

    /** The group's title. */
    public String a() {
        return title;
    }

    /** The group's name. */
    public String b() {
        return name;
    }

    /** The group's symbols. */
    public Object c() {
        return content;
    }
}
