/*
 * Lets one date format object be shared between threads: each thread gets its own SimpleDateFormat
 * built from the constructor's pattern, and every overridden method forwards to the calling
 * thread's copy through current(). Because of that, setters such as setTimeZone, setLenient or
 * applyPattern change only the calling thread's copy, and other threads keep their own settings.
 */
package com.welneria.internal.util;

import java.text.AttributedCharacterIterator;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public class ThreadLocalDateFormat extends SimpleDateFormat {
    /**
     * One formatter per thread, created lazily from the pattern alone, so each starts with the
     * default locale and time zone.
     */
    private ThreadLocal<SimpleDateFormat> formatters;

    public ThreadLocalDateFormat(String format) {
        super(format);
        formatters = ThreadLocal.withInitial(() -> new SimpleDateFormat(format));
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        SimpleDateFormat format = current();
        return format.parseObject(source);
    }

    @Override
    public String toString() {
        return current().toString();
    }

    @Override
    public Date parse(String text) throws ParseException {
        // Parsing uses this thread's formatter, so its leniency, calendar and time zone apply.
        SimpleDateFormat format = current();
        return format.parse(text);
    }

    @Override
    public Object parseObject(String source, @NotNull ParsePosition pos) {
        SimpleDateFormat format = current();
        return format.parseObject(source, pos);
    }

    @Override
    public void setCalendar(Calendar newCalendar) {
        SimpleDateFormat format = current();
        format.setCalendar(newCalendar);
    }

    @Override
    public Calendar getCalendar() {
        SimpleDateFormat format = current();
        return format.getCalendar();
    }

    @Override
    public void setNumberFormat(NumberFormat newNumberFormat) {
        SimpleDateFormat format = current();
        format.setNumberFormat(newNumberFormat);
    }

    @Override
    public NumberFormat getNumberFormat() {
        SimpleDateFormat format = current();
        return format.getNumberFormat();
    }

    @Override
    public void setTimeZone(TimeZone zone) {
        SimpleDateFormat format = current();
        format.setTimeZone(zone);
    }

    @Override
    public TimeZone getTimeZone() {
        SimpleDateFormat format = current();
        return format.getTimeZone();
    }

    @Override
    public void setLenient(boolean lenient) {
        SimpleDateFormat format = current();
        format.setLenient(lenient);
    }

    @Override
    public boolean isLenient() {
        SimpleDateFormat format = current();
        return format.isLenient();
    }

    @Override
    public void set2DigitYearStart(@NotNull Date startDate) {
        current().set2DigitYearStart(startDate);
    }

    @Override
    public Date get2DigitYearStart() {
        return current().get2DigitYearStart();
    }

    /**
     * Appends to toAppendTo with this thread's formatter and returns that same buffer.
     */
    @Override
    public StringBuffer format(@NotNull Date date, @NotNull StringBuffer toAppendTo, @NotNull FieldPosition fieldPosition) {
        SimpleDateFormat format = current();
        return format.format(date, toAppendTo, fieldPosition);
    }

    @Override
    public AttributedCharacterIterator formatToCharacterIterator(@NotNull Object obj) {
        return current().formatToCharacterIterator(obj);
    }

    @Override
    public Date parse(@NotNull String source, @NotNull ParsePosition pos) {
        return current().parse(source, pos);
    }

    @Override
    public String toPattern() {
        return current().toPattern();
    }

    @Override
    public String toLocalizedPattern() {
        return current().toLocalizedPattern();
    }

    /**
     * Formatters that other threads create later still use the constructor pattern.
     */
    @Override
    public void applyPattern(@NotNull String pattern) {
        current().applyPattern(pattern);
    }

    @Override
    public void applyLocalizedPattern(@NotNull String pattern) {
        current().applyLocalizedPattern(pattern);
    }

    @Override
    public DateFormatSymbols getDateFormatSymbols() {
        return current().getDateFormatSymbols();
    }

    @Override
    public void setDateFormatSymbols(@NotNull DateFormatSymbols newFormatSymbols) {
        current().setDateFormatSymbols(newFormatSymbols);
    }

    /**
     * Returns a copy of this thread's plain SimpleDateFormat, not a ThreadLocalDateFormat, so the
     * clone is not per-thread.
     */
    @Override
    public Object clone() {
        return current().clone();
    }

    /**
     * Hash and equality come from the calling thread's formatter, so they can differ between
     * threads whose settings differ.
     */
    @Override
    public int hashCode() {
        return current().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return current().equals(obj);
    }

    /**
     * ThreadLocal.get builds the thread's formatter on first use through the withInitial supplier
     * and returns that same instance on later calls from that thread.
     */
    private SimpleDateFormat current() {
        return formatters.get();
    }
}
