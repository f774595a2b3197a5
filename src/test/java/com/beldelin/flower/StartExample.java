package com.beldelin.flower;

import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The start: launches MainActivity under Robolectric and plays the game's part from a script of
 * calls (-Dcalls=FILE, one call a line: a MainActivity method and its arguments, "quoted" where
 * they hold spaces, # for comments). It prints each return value and every message that reaches
 * the game. GameHost gives the host device its Android id and points Bugly at this machine.
 * Run: mvn -q test -Dtest=StartExample -Dcalls=src/test/calls.txt
 */
public class StartExample extends GameHost {
    int shown;

    @Test
    public void run() throws Exception {
        MainActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("MainActivity created, content view: " + content.getChildAt(0).getClass().getName());
        printMessages();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/test/calls.txt")))) {
            List<String> words = new ArrayList<>();
            Matcher word = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line.trim());
            while (word.find()) {
                words.add(word.group(1) != null ? word.group(1) : word.group(2));
            }
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            Object result = call(activity, words.get(0), words.subList(1, words.size()));
            idle();
            if (result != null) {
                System.out.println("= " + result);
            }
            printMessages();
        }
    }

    static Object call(MainActivity activity, String name, List<String> args) throws Exception {
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String arg = args.get(i);
                values[i] = types[i] == int.class ? Integer.valueOf(arg)
                        : types[i] == long.class ? Long.valueOf(arg)
                        : types[i] == float.class ? Float.valueOf(arg)
                        : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
            }
            method.setAccessible(true);
            return method.invoke(activity, values);
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    void printMessages() {
        List<String> messages = unity();
        for (; shown < messages.size(); shown++) {
            System.out.println("  to game: " + messages.get(shown));
        }
    }
}
