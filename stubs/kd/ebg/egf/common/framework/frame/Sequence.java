/*
 * Stands in for the host platform's sequence: numbers that count up through the day and, being kept
 * in a file, are not given again by a later run on the same day.
 */
package kd.ebg.egf.common.framework.frame;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class Sequence {
    private static final Path FILE = Paths.get(System.getProperty("java.io.tmpdir"), "ebg-sequence.txt");

    public static synchronized String getAutoincrementNumber(int digits) {
        try {
            String today = LocalDate.now().toString();
            long next = 1;
            if (Files.exists(FILE)) {
                String[] saved = Files.readString(FILE, StandardCharsets.UTF_8).trim().split(" ");
                if (today.equals(saved[0])) {
                    next = Long.parseLong(saved[1]) + 1;
                }
            }
            Files.writeString(FILE, today + " " + next, StandardCharsets.UTF_8);
            return String.format("%0" + digits + "d", next);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
