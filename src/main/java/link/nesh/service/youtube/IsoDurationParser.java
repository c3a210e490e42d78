/*
 * Turns a duration string such as PT1H2M3S into whole seconds using one regular expression. The
 * pattern captures up to three digit runs, each followed by an optional H, M or S, and the letters
 * actually present decide whether each run is read as hours, minutes or seconds. Only the first
 * match is used, and anything that fails to match or parse adds nothing to the total. With verbose
 * set, the input and the captured groups are logged through android.util.Log.
 */
package link.nesh.service.youtube;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import link.nesh.apps.channel.config.AppConfig;

/**
 * @class IsoDurationParser
 */
public class IsoDurationParser {

    /**
     * These are read once, when the class loads, and logTag is empty unless debug was set at that
     * time.
     */
    private static boolean debug      = AppConfig.debug;
    private static boolean verbose    = AppConfig.verbose;
    private static String logTag      = debug ? IsoDurationParser.class.getSimpleName():"";

    /**
     * Converts a duration of the form PT#H#M#S into seconds; returns 0 if it does not match.
     */
    public static int parseDurationSeconds(String youtubeDuration) {
        int durSeconds = 0;

        if (verbose) {
            logMessage("Duration: " + youtubeDuration);
        }

        if (youtubeDuration != null) {
            // Groups 2, 4 and 6 are digit runs, and groups 3, 5 and 7 hold the H, M and S letters,
            // each of which may be empty.
            Pattern pat = Pattern.compile("(PT)(\\d+)(H*)(\\d*)(M*)(\\d*)(S*)");

            if (pat != null) {
                Matcher mat = pat.matcher(youtubeDuration);

                if (mat != null) {
                    // find() searches anywhere in the string, so a value like P1DT2H, which
                    // contains no "PT", never matches and yields 0.
                    while (mat.find()) {

                        if (mat.groupCount() == 7) {

                            int rgHour = -1;
                            int rgMinute = -1;
                            int rgSecond = -1;

                            if (verbose) {
                                logMessage(mat.group(2));
                                logMessage(mat.group(3));
                                logMessage(mat.group(4));
                                logMessage(mat.group(5));
                                logMessage(mat.group(6));
                                logMessage(mat.group(7));
                            }

                            // These flags record which unit letters appeared, and they decide
                            // which slot each digit run fills.
                            boolean lastHour = false;
                            boolean lastMinute = false;
                            boolean lastSecond = true;

                            if (mat.group(3).length() > 0 /* "H" */) {
                                lastHour = true;
                                lastMinute = false;
                            }
                            if (mat.group(5).length() > 0 /* "M" */) {
                                lastMinute = true;
                            }
                            if (mat.group(7).length() <= 0) {
                                lastSecond = false;
                            }

                            // Digit runs fill the hour, minute and second slots in that order,
                            // skipping any slot whose letter is absent. For PT1H30S, 1 becomes
                            // hours, then 30 skips minutes because there is no M and becomes
                            // seconds.
                            for (int i = 2; i <= 7; i += 2) {
                                int sub = -1;

                                if (mat.group(i).length() == 0) {
                                    continue;
                                }

                                // A run too long for an int throws NumberFormatException, which is
                                // caught so the method still returns a total.
                                try {

                                    sub = Integer.parseInt(mat.group(i));

                                    if (rgHour < 0 && lastHour) {
                                        rgHour = sub;
                                        continue;
                                    }
                                    if (rgMinute < 0 && lastMinute) {
                                        rgMinute = sub;
                                        continue;
                                    }
                                    if (rgSecond < 0 && lastSecond) {
                                        rgSecond = sub;
                                        break;
                                    }
                                } catch (NumberFormatException ne) {
                                    if (debug) {
                                        ne.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    if (debug) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Slots still at -1 add nothing. For example, PT1H2M3S gives 3600 +
                            // 120 + 3 = 3723.
                            if (rgHour > 0) {
                                durSeconds += rgHour * 3600;
                            }
                            if (rgMinute > 0) {
                                durSeconds += rgMinute * 60;
                            }
                            if (rgSecond > 0) {
                                durSeconds += rgSecond;
                            }

                            // Stops after the first match, ignoring any later PT text.
                            break;
                        }
                    }
                }
            }
        }

        return durSeconds;
    }


    private static void logMessage(String msg) {
        Log.i(logTag, ""+msg);
    }


}
