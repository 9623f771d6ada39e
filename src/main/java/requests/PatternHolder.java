package requests;

import java.util.regex.Pattern;

/** Holds the pattern that TaskRunnable's kind 4 loads before it dispatches. */
public final class PatternHolder {
    public static final Pattern pattern = Pattern.compile("\\s+");
}
