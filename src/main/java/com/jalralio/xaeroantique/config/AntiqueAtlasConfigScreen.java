/*
 * Presents an in-game settings screen that edits one AntiqueAtlasConfig object through rows of
 * toggles, numeric sliders and action buttons, split across four modes: the main list, the single
 * tint colors, the dynamic filter options and one filter color's details. Each mode change
 * rebuilds the row list, and each row reads and writes the config through lambdas that call
 * save(), which clamps and persists the whole object. Drawing and mouse handling each recompute
 * the same layout from the screen size and the current page, so a click maps to the row drawn
 * under it. Rectangle fills and text drawing are found by reflection on the graphics object and
 * are skipped silently when no matching method is found.
 */
package com.jalralio.xaeroantique.config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class AntiqueAtlasConfigScreen extends class_437 {
    /**
     * Selects which row builder buildRows() uses and which title, subtitle and back behaviour
     * apply; DYNAMIC_COLOR_DETAIL also depends on selectedFilter.
     */
    private enum ScreenMode {MAIN, SIMPLE_COLORS, DYNAMIC_COLORS, DYNAMIC_COLOR_DETAIL}

    /**
     * Indexed by filter number: labels the color buttons in the dynamic list and titles the detail
     * page, so setMode clamps selectedFilter to 0..11 to stay within these twelve entries.
     */
    private static final String[] COLOR_NAMES = {
            "Red", "Orange", "Yellow", "Green", "Cyan", "Blue",
            "Purple", "Pink / Magenta", "Brown", "Gray", "White / Bright", "Black / Dark"
    };

    private final class_437 parent;
    /**
     * Working copy taken at construction; every row edits it directly and save() writes it out, so
     * there is no separate apply step.
     */
    private final AntiqueAtlasConfig cfg;
    /**
     * Rebuilt from scratch by buildRows() on each mode change, preset or palette cycle and
     * restore; rows hold lambdas over cfg, not copies of values.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Set by a press on a slider track and cleared on release or when text editing starts; while
     * set, drag events keep feeding draggedRow.
     */
    private boolean draggingSlider;
    private Row draggedRow;
    private int page = 0;
    /**
     * Rows per page as computed by the last draw or click; pageCount() and nextPage() rely on it,
     * so before the first draw paging assumes 6.
     */
    private int lastVisibleCount = 6;
    private ScreenMode screenMode = ScreenMode.MAIN;
    /**
     * Index into COLOR_NAMES and the per-filter arrays of cfg, used by the detail mode.
     */
    private int selectedFilter = 0;
    /**
     * Row whose value box currently takes typed digits, or null when nothing is being edited;
     * editingText holds the uncommitted text.
     */
    private Row editingRow = null;
    private String editingText = "";

    public AntiqueAtlasConfigScreen(class_437 parent) {
        // cfg must be assigned before buildRows(), since the dynamic-color labels read the preset
        // and palette values while building.
        super(safeTitle("Tessar's Screen Tint"));
        this.parent = parent;
        this.cfg = AntiqueAtlasConfig.snapshot();
        buildRows();
    }

    /**
     * Tries each candidate static factory on class_2561 that takes one String and returns the
     * first non-null result; every failure, including a missing class, is swallowed and the next
     * name is tried, ending in null if none works.
     */
    private static class_2561 safeTitle(String text) {
        try {
            Class<?> textClass = Class.forName("net.minecraft.class_2561");
            for (String name : new String[]{"method_43470", "method_30163", "literal", "of"}) {
                try {
                    Object result = textClass.getMethod(name, String.class).invoke(null, text);
                    if (result != null) return (class_2561) result;
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private void setMode(ScreenMode mode) {
        setMode(mode, selectedFilter);
    }

    /**
     * Commits any pending text edit against the old rows before they are discarded, then resets to
     * the first page, since a page index from one mode has no meaning in another. Example:
     * setMode(DYNAMIC_COLOR_DETAIL, 15) stores 11.
     */
    private void setMode(ScreenMode mode, int filter) {
        clearEditing(true);
        this.screenMode = mode;
        this.selectedFilter = Math.max(0, Math.min(11, filter));
        this.page = 0;
        buildRows();
    }

    /**
     * Rows are always cleared first, so calling this again, as the cycle actions and restores do,
     * replaces the list rather than appending to it.
     */
    private void buildRows() {
        rows.clear();
        switch (screenMode) {
            case MAIN -> buildMainRows();
            case SIMPLE_COLORS -> buildSimpleColorRows();
            case DYNAMIC_COLORS -> buildDynamicColorRows();
            case DYNAMIC_COLOR_DETAIL -> buildDynamicColorDetailRows();
        }
    }

    /**
     * Toggle rows store booleans as 0 or 1 with range 0..1 and step 1, so the minus and plus
     * buttons also act as OFF and ON. Two rows are actions that switch mode instead of editing a
     * value.
     */
    private void buildMainRows() {
        rows.add(Row.toggle("Enabled", () -> cfg.enabled ? 1 : 0, v -> {
            cfg.enabled = v != 0;
            save();
        }, 0, 1, 1));
        rows.add(Row.toggle("Dynamic color filter", () -> cfg.dynamicColorFilter ? 1 : 0,
                v -> {
                    cfg.dynamicColorFilter = v != 0;
                    save();
                }, 0, 1, 1));
        rows.add(Row.action("Open Simple Colors", () -> setMode(ScreenMode.SIMPLE_COLORS)));
        rows.add(Row.action("Open Dynamic Colors", () -> setMode(ScreenMode.DYNAMIC_COLORS)));
        rows.add(Row.toggle("Absolute HUD overlay", () -> cfg.finalHudOverlay ? 1 : 0,
                v -> {
                    cfg.finalHudOverlay = v != 0;
                    save();
                }, 0, 1, 1));
        rows.add(Row.toggle("Early HUD fallback", () -> cfg.hudFallback ? 1 : 0,
                v -> {
                    cfg.hudFallback = v != 0;
                    save();
                }, 0, 1, 1));
        rows.add(Row.number("X offset", () -> cfg.x, x -> {
            cfg.x = x;
            save();
        }, -500, 500, 1));
        rows.add(Row.number("Y offset", () -> cfg.y, y -> {
            cfg.y = y;
            save();
        }, -500, 500, 1));
        rows.add(Row.number("Width", () -> cfg.width, w -> {
            cfg.width = w;
            save();
        }, 1, 400, 1));
        rows.add(Row.number("Height", () -> cfg.height, h -> {
            cfg.height = h;
            save();
        }, 1, 400, 1));
        rows.add(Row.number("Inner padding", () -> cfg.innerPadding, p -> {
            cfg.innerPadding = p;
            save();
        }, 0, 60, 1));
        rows.add(Row.toggle("Fullscreen test", () -> cfg.debugFullScreen ? 1 : 0,
                v -> {
                    cfg.debugFullScreen = v != 0;
                    save();
                }, 0, 1, 1));
    }

    /**
     * Numeric rows here step by 5 for both the buttons and slider snapping; brightness allows up
     * to 300 while the color channels stop at 255.
     */
    private void buildSimpleColorRows() {
        rows.add(Row.number("Opacity", () -> cfg.tintAlpha, v -> {
            cfg.tintAlpha = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Red", () -> cfg.tintRed, v -> {
            cfg.tintRed = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Green", () -> cfg.tintGreen, v -> {
            cfg.tintGreen = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Blue", () -> cfg.tintBlue, v -> {
            cfg.tintBlue = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Brightness", () -> cfg.tintBrightness, v -> {
            cfg.tintBrightness = v;
            save();
        }, 0, 300, 5));
        rows.add(Row.number("Darken opacity", () -> cfg.shadeAlpha, v -> {
            cfg.shadeAlpha = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Darken red", () -> cfg.shadeRed, v -> {
            cfg.shadeRed = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Darken green", () -> cfg.shadeGreen, v -> {
            cfg.shadeGreen = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Darken blue", () -> cfg.shadeBlue, v -> {
            cfg.shadeBlue = v;
            save();
        }, 0, 255, 5));
    }

    /**
     * Lists the dynamic filter settings first, then one action per filter index from 0 up to
     * FILTER_COUNT - 1, each opening the detail page for that index.
     */
    private void buildDynamicColorRows() {
        rows.add(Row.toggle("Dynamic color filter", () -> cfg.dynamicColorFilter ? 1 : 0,
                v -> {
                    cfg.dynamicColorFilter = v != 0;
                    save();
                }, 0, 1, 1));
        rows.add(Row.number("Global intensity", () -> cfg.dynamicGlobalStrength, v -> {
            cfg.dynamicGlobalStrength = v;
            save();
        }, 0, 100, 5));
        rows.add(Row.toggle("Cached fallback", () -> cfg.dynamicCachedTextureFallback ? 1 : 0,
                v -> {
                    cfg.dynamicCachedTextureFallback = v != 0;
                    save();
                }, 0, 1, 1));
        // The label captures the preset name at build time, so the action rebuilds rows to refresh
        // it. (n + 1) % PRESET_COUNT cycles 0, 1, 2, 0.
        rows.add(Row.action("Quality preset: " + AntiqueAtlasConfig.qualityPresetName(cfg.dynamicQualityPreset), () -> {
            cfg.dynamicQualityPreset = (cfg.dynamicQualityPreset + 1) % AntiqueAtlasConfig.PRESET_COUNT;
            save();
            buildRows();
        }));
        rows.add(Row.action("Palette mode: " + AntiqueAtlasConfig.paletteModeName(cfg.dynamicPaletteMode), () -> {
            // (n + 1) % PALETTE_COUNT alternates between 0 and 1. The label is refreshed by the
            // rebuild, as above.
            cfg.dynamicPaletteMode = (cfg.dynamicPaletteMode + 1) % AntiqueAtlasConfig.PALETTE_COUNT;
            save();
            buildRows();
        }));
        rows.add(Row.number("Update interval", () -> cfg.dynamicUpdateInterval, v -> {
            cfg.dynamicUpdateInterval = v;
            save();
        }, 1, 60, 1));
        rows.add(Row.number("Dynamic resolution", () -> cfg.dynamicResolutionPercent, v -> {
            cfg.dynamicResolutionPercent = v;
            save();
        }, 10, 100, 5));
        rows.add(Row.toggle("Adaptive updates", () -> cfg.dynamicAdaptiveUpdates ? 1 : 0,
                v -> {
                    cfg.dynamicAdaptiveUpdates = v != 0;
                    save();
                }, 0, 1, 1));
        rows.add(Row.number("Still update interval", () -> cfg.dynamicAdaptiveStillInterval, v -> {
            cfg.dynamicAdaptiveStillInterval = v;
            save();
        }, 1, 120, 1));
        rows.add(Row.number("Pixel size", () -> cfg.dynamicPixelSize, v -> {
            cfg.dynamicPixelSize = v;
            save();
        }, 1, 32, 1));
        rows.add(Row.number("Subpixel detail", () -> cfg.dynamicSubPixelScale, v -> {
            cfg.dynamicSubPixelScale = v;
            save();
        }, 1, 4, 1));

        // COLOR_NAMES[i] supplies the label, so FILTER_COUNT must not exceed its length.
        for (int i = 0; i < AntiqueAtlasConfig.FILTER_COUNT; i++) {
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable; each button keeps its own index.
            final int filterIndex = i;
            rows.add(Row.action(COLOR_NAMES[i], () -> setMode(ScreenMode.DYNAMIC_COLOR_DETAIL, filterIndex)));
        }
    }

    private void buildDynamicColorDetailRows() {
        // The index is copied once so every getter and setter on this page addresses the same slot
        // of the per-filter arrays, even though selectedFilter is a mutable field.
        final int selected = selectedFilter;
        rows.add(Row.toggle(COLOR_NAMES[selected] + " enabled", () -> cfg.filterEnabled[selected] ? 1 : 0,
                v -> {
                    cfg.filterEnabled[selected] = v != 0;
                    save();
                }, 0, 1, 1));
        rows.add(Row.number("Red", () -> cfg.filterRed[selected], v -> {
            cfg.filterRed[selected] = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Green", () -> cfg.filterGreen[selected], v -> {
            cfg.filterGreen[selected] = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Blue", () -> cfg.filterBlue[selected], v -> {
            cfg.filterBlue[selected] = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Opacity", () -> cfg.filterOpacity[selected], v -> {
            cfg.filterOpacity[selected] = v;
            save();
        }, 0, 255, 5));
        rows.add(Row.number("Brightness", () -> cfg.filterBrightness[selected], v -> {
            cfg.filterBrightness[selected] = v;
            save();
        }, 0, 300, 5));
        // Restoring calls buildRows() rather than setMode, so the selected filter and the current
        // page are kept.
        rows.add(Row.action("Restore this color", () -> restoreOneDynamicColor(selected)));
    }

    /**
     * Called after every single change; clamping the whole object first means the saved config
     * stays within the ranges AntiqueAtlasConfig applies, not only the ones the rows apply.
     */
    private void save() {
        cfg.clampAll();
        cfg.save();
    }

    /**
     * Draws the title, the rows of the current page and the four bottom buttons. The layout
     * constants here must match method_25402, which recomputes the same positions for hit testing.
     */
    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float delta) {
        super.method_25394(gfx, mouseX, mouseY, delta);
        int width = getWidth();
        int height = getHeight();
        int cx = width / 2;
        int title = 16;
        drawCentered(gfx, titleText(), cx, title, 0xFFFFFF);
        drawCentered(gfx, subtitleText(), cx, title + 12, 0xAAAAAA);

        int y = 44;
        int rowHeight = 22;
        // Fits rows into the space below the header and above the controls, clamped to 3..7.
        // Example: height 300 gives (300 - 44 - 62) / 22 = 8, capped to 7; height 200 gives 4.
        lastVisibleCount = Math.max(3, Math.min(7, (height - y - 62) / rowHeight));
        int start = page * lastVisibleCount;
        int end = Math.min(rows.size(), start + lastVisibleCount);
        // Happens when the visible count grew or the rows shrank since the page was chosen.
        // Example: 12 rows on page 2 with 4 visible start at 8; if 7 now fit, start 14 is past the
        // end, so page becomes pageCount() - 1 = 1 and start becomes 7.
        if (start >= rows.size()) {
            page = Math.max(0, pageCount() - 1);
            start = page * lastVisibleCount;
            end = Math.min(rows.size(), start + lastVisibleCount);
        }

        int labelX = Math.max(10, cx - 190);
        int sliderX = cx - 20;
        int sliderWidth = 145;
        int minusX = sliderX + sliderWidth + 8;
        int plusX = minusX + 24;
        int editX = plusX + 32;
        int editWidth = 62;

        for (int i = start; i < end; i++) {
            Row row = rows.get(i);
            int rowY = y + (i - start) * rowHeight;

            if (row.action) {
                // Action rows span from the label column to the right edge of the value box.
                // Example: with cx = 400, labelX is 210 and the edge is cx + 251 = 651, giving
                // 441.
                int actionWidth = Math.max(230, editX + editWidth - labelX);
                drawButton(gfx, labelX, rowY + 1, actionWidth, 19, row.label + "  >");
                continue;
            }

            drawText(gfx, row.label, labelX, rowY + 5, 0xE0E0E0);

            if (row.toggle) {
                drawButton(gfx, sliderX, rowY + 2, 68, 17, row.get() != 0 ? "ON" : "OFF");
            } else {
                fill(gfx, sliderX, rowY + 8, sliderX + sliderWidth, rowY + 13, 0xFF202020);
                fill(gfx, sliderX, rowY + 9, sliderX + sliderWidth, rowY + 12, 0xFF555555);
                // The knob position is linear in the value. Example: 128 on 0..255 across a
                // 145-pixel track gives 128 * 145 / 255 = 72.8, truncated to 72. Math.max(1, ...)
                // keeps a zero-width range from dividing by zero.
                int knobX = sliderX + (int) ((double) (row.get() - row.min) * sliderWidth / Math.max(1, row.max - row.min));
                fill(gfx, knobX - 3, rowY + 4, knobX + 3, rowY + 17, 0xFFB0B0B0);
                fill(gfx, knobX - 2, rowY + 5, knobX + 2, rowY + 16, 0xFFE0E0E0);
            }

            // Minus, plus and the value box are drawn for toggle rows as well; there the value box
            // shows 0 or 1.
            drawButton(gfx, minusX, rowY + 2, 20, 17, "-");
            drawButton(gfx, plusX, rowY + 2, 20, 17, "+");
            // The focused row shows the text being typed instead of its stored value.
            drawInputBox(gfx, editX, rowY + 2, editWidth, 17, row == editingRow ? editingText : String.valueOf(row.get()), row == editingRow);
        }

        // The controls sit just below the last possible row or 48 pixels above the bottom,
        // whichever is lower. Example: height 300 with 7 rows gives max(206, 252) = 252.
        int controlY = Math.max(y + lastVisibleCount * rowHeight + 8, height - 48);
        // The left button pages back in MAIN and returns to the parent mode elsewhere, matching
        // what method_25402 does on a click there.
        drawButton(gfx, cx - 178, controlY, 72, 20, backOrPageLeftText());
        drawButton(gfx, cx - 98, controlY, 126, 20, "Restore Defaults");
        drawButton(gfx, cx + 36, controlY, 72, 20, "Page >");
        drawButton(gfx, cx + 116, controlY, 62, 20, "Done");
    }

    private String titleText() {
        return switch (screenMode) {
            case MAIN -> "Tessar's Screen Tint";
            case SIMPLE_COLORS -> "Simple Colors";
            case DYNAMIC_COLORS -> "Dynamic Colors";
            case DYNAMIC_COLOR_DETAIL -> COLOR_NAMES[selectedFilter];
        };
    }

    /**
     * Called by the draw before lastVisibleCount is recomputed, so the page total reflects the
     * count from the previous draw or click.
     */
    private String subtitleText() {
        String part = switch (screenMode) {
            case MAIN -> "Main options - color menus are separated";
            case SIMPLE_COLORS -> "Single overlay tint color";
            case DYNAMIC_COLORS -> "Cached texture | " + AntiqueAtlasConfig.qualityPresetName(cfg.dynamicQualityPreset)
                    + " | " + AntiqueAtlasConfig.paletteModeName(cfg.dynamicPaletteMode);
            case DYNAMIC_COLOR_DETAIL -> "Target color, opacity and brightness";
        };
        return part + " | Page " + (page + 1) + "/" + pageCount();
    }

    private String backOrPageLeftText() {
        return screenMode == ScreenMode.MAIN ? "< Page" : "Back";
    }

    /**
     * Hit-tests the visible rows top to bottom, then the bottom buttons, handling at most one
     * target per click and returning true when something was hit; other clicks go to the
     * superclass. The button index is not checked, so any mouse button activates.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int cx = getWidth() / 2;
        int height = getHeight();
        int y = 44;
        int rowHeight = 22;
        lastVisibleCount = Math.max(3, Math.min(7, (height - y - 62) / rowHeight));
        int start = page * lastVisibleCount;
        int end = Math.min(rows.size(), start + lastVisibleCount);
        int labelX = Math.max(10, cx - 190);
        int sliderX = cx - 20;
        int sliderWidth = 145;
        int minusX = sliderX + sliderWidth + 8;
        int plusX = minusX + 24;
        int editX = plusX + 32;
        int editWidth = 62;
        int actionWidth = Math.max(230, editX + editWidth - labelX);

        for (int i = start; i < end; i++) {
            Row row = rows.get(i);
            int rowY = y + (i - start) * rowHeight;

            if (row.action) {
                if (inside(mouseX, mouseY, labelX, rowY + 1, actionWidth, 19)) {
                    clearEditing(true);
                    row.run();
                    return true;
                }
                continue;
            }

            // The value box is checked before the other controls. Toggle rows are skipped, so they
            // cannot be typed into.
            if (!row.toggle && inside(mouseX, mouseY, editX, rowY + 2, editWidth, 17)) {
                startEditing(row);
                return true;
            }
            // For toggle rows only the first 68 pixels of the track respond, matching the drawn
            // ON/OFF button.
            if (inside(mouseX, mouseY, sliderX, rowY + 2, 68, 18) && row.toggle) {
                clearEditing(true);
                row.set(row.get() == 0 ? 1 : 0);
                return true;
            }
            // A press sets the value immediately and starts a drag, so method_25403 keeps updating
            // this row until the button is released.
            if (inside(mouseX, mouseY, sliderX, rowY + 2, sliderWidth, 18) && !row.toggle) {
                clearEditing(true);
                setFromSlider(row, mouseX, sliderX, sliderWidth);
                draggingSlider = true;
                draggedRow = row;
                return true;
            }
            // Step changes go through Row.set, which clamps; on a toggle, minus always yields 0
            // and plus always yields 1.
            if (inside(mouseX, mouseY, minusX, rowY + 2, 20, 17)) {
                clearEditing(true);
                row.set(row.get() - row.step);
                return true;
            }
            if (inside(mouseX, mouseY, plusX, rowY + 2, 20, 17)) {
                clearEditing(true);
                row.set(row.get() + row.step);
                return true;
            }
        }

        int controlY = Math.max(y + lastVisibleCount * rowHeight + 8, height - 48);
        if (inside(mouseX, mouseY, cx - 178, controlY, 72, 20)) {
            if (screenMode == ScreenMode.MAIN) previousPage();
            else goBack();
            return true;
        }
        // Restore resets the settings of every mode, not only the ones on the current page.
        if (inside(mouseX, mouseY, cx - 98, controlY, 126, 20)) {
            clearEditing(true);
            restoreDefaults();
            return true;
        }
        if (inside(mouseX, mouseY, cx + 36, controlY, 72, 20)) {
            nextPage();
            return true;
        }
        // Done takes the same path as closing the screen, so the pending edit is committed and the
        // config saved first.
        if (inside(mouseX, mouseY, cx + 116, controlY, 62, 20)) {
            method_25419();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Detail pages return to the dynamic color list; the other modes return to MAIN. setMode
     * resets the page to 0 in both cases.
     */
    private void goBack() {
        clearEditing(true);
        if (screenMode == ScreenMode.DYNAMIC_COLOR_DETAIL) setMode(ScreenMode.DYNAMIC_COLORS);
        else setMode(ScreenMode.MAIN);
    }

    /**
     * Ends any slider drag no matter which button was released.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        draggingSlider = false;
        draggedRow = null;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Only the x coordinate matters. The track position is recomputed from the current width, and
     * moving past either end clamps to min or max in setFromSlider.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (draggingSlider && draggedRow != null) {
            int cx = getWidth() / 2;
            int sliderX = cx - 20;
            int sliderWidth = 145;
            setFromSlider(draggedRow, mouseX, sliderX, sliderWidth);
            return true;
        }
        return super.method_25403(mouseX, mouseY, deltaX, deltaY);
    }

    /**
     * Scrolling down (negative vertical) moves to the next page and scrolling up to the previous
     * one. Both this four-argument form and the three-argument form below are provided, and each
     * reports the scroll as handled even on the first or last page.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (vertical < 0) nextPage();
        else if (vertical > 0) previousPage();
        return true;
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (amount < 0) nextPage();
        else if (amount > 0) previousPage();
        return true;
    }

    /**
     * While a value box is focused, four codes are handled first: 257 and 335 commit the text, 256
     * discards it, 259 removes the last character and 261 clears it. Otherwise 256 closes the
     * screen from MAIN or goes back elsewhere, and two pairs of codes page forward and back.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (editingRow != null) {
            if (keyCode == 257 || keyCode == 335) {
                clearEditing(true);
                return true;
            }
            if (keyCode == 256) {
                clearEditing(false);
                return true;
            }
            if (keyCode == 259) {
                if (!editingText.isEmpty()) editingText = editingText.substring(0, editingText.length() - 1);
                return true;
            }
            if (keyCode == 261) {
                editingText = "";
                return true;
            }
        }
        // Reached only when no edit consumed the key, so 256 during an edit only cancels that edit
        // and leaves the screen open.
        if (keyCode == 256) {
            if (screenMode == ScreenMode.MAIN) method_25419();
            else goBack();
            return true;
        }
        if (keyCode == 262 || keyCode == 34) {
            nextPage();
            return true;
        }
        if (keyCode == 263 || keyCode == 33) {
            previousPage();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Accepts digits, and a minus sign only as the first character for a row whose minimum is
     * negative, such as the X and Y offsets (-500..500). Input is capped at 8 characters, so even
     * 99999999 fits in an int when parsed. While editing, rejected characters are still reported
     * as handled.
     */
    public boolean method_25400(char chr, int modifiers) {
        if (editingRow == null) return false;
        if ((chr >= '0' && chr <= '9') || (chr == '-' && editingRow.min < 0 && editingText.indexOf('-') < 0 && editingText.length() == 0)) {
            if (editingText.length() < 8) editingText = editingText + chr;
            return true;
        }
        return true;
    }

    /**
     * Commits any previous edit first, then seeds the box with the row's current value. Stopping
     * the drag here keeps the slider from overwriting the value being typed.
     */
    private void startEditing(Row row) {
        clearEditing(true);
        editingRow = row;
        editingText = String.valueOf(row.get());
        draggingSlider = false;
        draggedRow = null;
    }

    /**
     * With apply set, parses the text and stores it through Row.set, which clamps: typing 999 into
     * Width (1..400) stores 400. Empty text, a lone minus sign or anything else that fails to
     * parse leaves the value unchanged. The editing state is cleared either way.
     */
    private void clearEditing(boolean apply) {
        if (editingRow != null && apply) {
            try {
                editingRow.set(Integer.parseInt(editingText.trim()));
            } catch (Throwable ignored) {
            }
        }
        editingRow = null;
        editingText = "";
    }

    /**
     * Commits the pending edit and saves before returning to the parent screen through the client;
     * if that throws, the superclass close runs instead. With a null client no screen switch
     * happens.
     */
    @Override
    public void method_25419() {
        clearEditing(true);
        save();
        try {
            class_310 client = field_22787;
            if (client != null) client.method_1507(parent);
        } catch (Throwable ignored) {
            super.method_25419();
        }
    }

    /**
     * Example: 12 rows with 7 per page give 2 pages, so from page 1 the index stays at 1.
     */
    private void nextPage() {
        clearEditing(true);
        page = Math.min(pageCount() - 1, page + 1);
    }

    private void previousPage() {
        clearEditing(true);
        page = Math.max(0, page - 1);
    }

    /**
     * Ceiling division of the row count by lastVisibleCount, never less than 1 even with no rows.
     * Example: (12 + 7 - 1) / 7 = 2.
     */
    private int pageCount() {
        return Math.max(1, (rows.size() + Math.max(1, lastVisibleCount) - 1) / Math.max(1, lastVisibleCount));
    }

    /**
     * Copies field by field from a freshly constructed AntiqueAtlasConfig, so that instance's
     * initial values act as the defaults; enabled is set to true directly rather than copied. It
     * covers settings from every mode, including several that have no row on this screen, and then
     * rebuilds so the cycled labels show the restored preset and palette.
     */
    private void restoreDefaults() {
        AntiqueAtlasConfig d = new AntiqueAtlasConfig();
        cfg.enabled = true;
        cfg.finalHudOverlay = d.finalHudOverlay;
        cfg.attachToXaeroMinimap = d.attachToXaeroMinimap;
        cfg.hudFallback = d.hudFallback;
        cfg.debugFullScreen = d.debugFullScreen;
        cfg.x = d.x;
        cfg.y = d.y;
        cfg.width = d.width;
        cfg.height = d.height;
        cfg.innerPadding = d.innerPadding;
        cfg.tintAlpha = d.tintAlpha;
        cfg.tintRed = d.tintRed;
        cfg.tintGreen = d.tintGreen;
        cfg.tintBlue = d.tintBlue;
        cfg.tintBrightness = d.tintBrightness;
        cfg.shadeAlpha = d.shadeAlpha;
        cfg.shadeRed = d.shadeRed;
        cfg.shadeGreen = d.shadeGreen;
        cfg.shadeBlue = d.shadeBlue;
        cfg.dynamicColorFilter = d.dynamicColorFilter;
        cfg.dynamicGlobalStrength = d.dynamicGlobalStrength;
        cfg.dynamicBrightness = d.dynamicBrightness;
        cfg.dynamicPixelSize = d.dynamicPixelSize;
        cfg.dynamicSubPixelScale = d.dynamicSubPixelScale;
        cfg.dynamicCachedTextureFallback = d.dynamicCachedTextureFallback;
        cfg.dynamicQualityPreset = d.dynamicQualityPreset;
        cfg.dynamicLowImpactMode = d.dynamicLowImpactMode;
        cfg.dynamicUpdateInterval = d.dynamicUpdateInterval;
        cfg.dynamicResolutionPercent = d.dynamicResolutionPercent;
        cfg.dynamicTemporalUpdates = d.dynamicTemporalUpdates;
        cfg.dynamicTemporalSlices = d.dynamicTemporalSlices;
        cfg.dynamicAdaptiveUpdates = d.dynamicAdaptiveUpdates;
        cfg.dynamicAdaptiveStillInterval = d.dynamicAdaptiveStillInterval;
        cfg.dynamicPaletteMode = d.dynamicPaletteMode;
        for (int i = 0; i < AntiqueAtlasConfig.FILTER_COUNT; i++) copyFilter(d, cfg, i);
        save();
        buildRows();
    }

    /**
     * Resets only the given filter index, leaving the global dynamic settings and the other colors
     * untouched.
     */
    private void restoreOneDynamicColor(int index) {
        copyFilter(new AntiqueAtlasConfig(), cfg, index);
        save();
        buildRows();
    }

    private static void copyFilter(AntiqueAtlasConfig from, AntiqueAtlasConfig to, int index) {
        AntiqueAtlasConfig.copyFilter(from, to, index);
    }

    /**
     * Maps the pointer's x to 0..1 across the track, clamped at both ends, then to the row range,
     * then snaps to a multiple of step. Example: on 0..255 with step 5 and the pointer 73 pixels
     * in, t is 0.503, the raw value is 128, and 128 / 5 = 25.6 rounds to 26, giving 130. Snapping
     * counts multiples from zero, not from min, and Row.set clamps the result.
     */
    private void setFromSlider(Row row, double mouseX, int sliderX, int sliderWidth) {
        double t = Math.max(0.0, Math.min(1.0, (mouseX - sliderX) / Math.max(1, sliderWidth)));
        int value = row.min + (int) Math.round(t * (row.max - row.min));
        if (row.step > 1) value = Math.round((float) value / row.step) * row.step;
        row.set(value);
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
     */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Returns the screen's width field, or 800 if reading it throws; getHeight does the same with
     * 600.
     */
    private int getWidth() {
        try {
            return field_22789;
        } catch (Throwable ignored) {
            return 800;
        }
    }

    private int getHeight() {
        try {
            return field_22790;
        } catch (Throwable ignored) {
            return 600;
        }
    }

    /**
     * Reads the public field field_1772 from the client's runtime class; a null client or any
     * lookup failure yields null, which makes drawText skip drawing.
     */
    private Object getTextRenderer() {
        try {
            class_310 client = field_22787;
            if (client == null) return null;
            Field field = client.getClass().getField("field_1772");
            field.setAccessible(true);
            return field.get(client);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Looks the fill method up again on every call and ignores any failure, so a missing method
     * draws nothing.
     */
    private void fill(Object gfx, int x1, int y1, int x2, int y2, int color) {
        try {
            Method m = findFill(gfx.getClass());
            if (m != null) m.invoke(gfx, x1, y1, x2, y2, color);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds a bevelled button from stacked fills: a black outline, a light border, a dark face,
     * light top and left edges and dark right and bottom edges, with the label centered 5 pixels
     * below the top.
     */
    private void drawButton(Object gfx, int x, int y, int w, int h, String label) {
        fill(gfx, x, y, x + w, y + h, 0xFF000000);
        fill(gfx, x + 1, y + 1, x + w - 1, y + h - 1, 0xFFA0A0A0);
        fill(gfx, x + 2, y + 2, x + w - 2, y + h - 2, 0xFF606060);
        fill(gfx, x + 2, y + 2, x + w - 2, y + 3, 0xFFC8C8C8);
        fill(gfx, x + 2, y + 2, x + 3, y + h - 2, 0xFFC8C8C8);
        fill(gfx, x + w - 3, y + 2, x + w - 2, y + h - 2, 0xFF303030);
        fill(gfx, x + 2, y + h - 3, x + w - 2, y + h - 2, 0xFF303030);
        drawCentered(gfx, label, x + w / 2, y + 5, 0xFFFFFF);
    }

    /**
     * The border is white when focused and gray otherwise. Only the last 9 characters are shown,
     * and a trailing underscore marks the focused box.
     */
    private void drawInputBox(Object gfx, int x, int y, int w, int h, String text, boolean focused) {
        fill(gfx, x, y, x + w, y + h, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        fill(gfx, x + 1, y + 1, x + w - 1, y + h - 1, 0xFF000000);
        String shown = text;
        if (shown.length() > 9) shown = shown.substring(shown.length() - 9);
        drawText(gfx, shown + (focused ? "_" : ""), x + 4, y + 5, 0xFFFFFF);
    }

    /**
     * Centers using an estimated width of 6 pixels per character rather than a measured width.
     * Example: "Done" starts 4 * 6 / 2 = 12 pixels left of cx.
     */
    private void drawCentered(Object gfx, String text, int cx, int y, int color) {
        drawText(gfx, text, cx - text.length() * 6 / 2, y, color);
    }

    /**
     * Uses a text method that takes the renderer first and the string second; the six-parameter
     * form receives false as its final boolean. A missing renderer, a missing method or any
     * failure skips the draw silently.
     */
    private void drawText(Object gfx, String text, int x, int y, int color) {
        try {
            Object tr = getTextRenderer();
            if (tr == null) return;
            Method m = findDrawText(gfx.getClass(), text.getClass());
            if (m == null) return;
            if (m.getParameterCount() == 6) {
                m.invoke(gfx, tr, text, x, y, color, false);
            } else {
                m.invoke(gfx, tr, text, x, y, color);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tries two names with five int parameters first, then falls back to the first public method
     * of any name with that signature, in whatever order getMethods returns them.
     */
    private static Method findFill(Class<?> cls) {
        for (String name : new String[]{"method_25294", "fill"}) {
            try {
                Method m = cls.getMethod(name, int.class, int.class, int.class, int.class, int.class);
                m.setAccessible(true);
                return m;
            } catch (Throwable ignored) {
            }
        }
        for (Method m : cls.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (p.length == 5 && p[0] == int.class && p[1] == int.class && p[2] == int.class && p[3] == int.class && p[4] == int.class) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    /**
     * Prefers the two known names, each in a five- or six-parameter form whose second parameter
     * accepts a String and whose next three are ints; the six-parameter form must end in a
     * boolean. If neither name matches, the first public method of any name with such a shape is
     * used. The first parameter's type is not checked.
     */
    private static Method findDrawText(Class<?> cls, Class<?> stringClass) {
        for (String name : new String[]{"method_51433", "drawText"}) {
            for (Method m : cls.getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (m.getName().equals(name) && p.length == 5 && p[1].isAssignableFrom(stringClass) && p[2] == int.class && p[3] == int.class && p[4] == int.class) {
                    m.setAccessible(true);
                    return m;
                }
                if (m.getName().equals(name) && p.length == 6 && p[1].isAssignableFrom(stringClass) && p[2] == int.class && p[3] == int.class && p[4] == int.class && p[5] == boolean.class) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        for (Method m : cls.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (p.length == 5 && p[1].isAssignableFrom(stringClass) && p[2] == int.class && p[3] == int.class && p[4] == int.class) {
                m.setAccessible(true);
                return m;
            }
            if (p.length == 6 && p[1].isAssignableFrom(stringClass) && p[2] == int.class && p[3] == int.class && p[4] == int.class && p[5] == boolean.class) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    /**
     * One line of the list in one of three forms: a numeric row with a slider, a toggle kept as 0
     * or 1, or an action button. The getter and setter close over cfg, so the row always shows the
     * config's live value.
     */
    private static final class Row {
        final String label;
        final IntSupplier getter;
        final IntConsumer setter;
        final Runnable actionRunnable;
        final int min;
        final int max;
        final int step;
        final boolean toggle;
        final boolean action;

        private Row(String label, IntSupplier getter, IntConsumer setter, Runnable actionRunnable,
                    int min, int max, int step, boolean toggle, boolean action) {
            this.label = label;
            this.getter = getter;
            this.setter = setter;
            this.actionRunnable = actionRunnable;
            this.min = min;
            this.max = max;
            this.step = step;
            this.toggle = toggle;
            this.action = action;
        }

        static Row number(String label, IntSupplier getter, IntConsumer setter, int min, int max, int step) {
            return new Row(label, getter, setter, null, min, max, step, false, false);
        }

        static Row toggle(String label, IntSupplier getter, IntConsumer setter, int min, int max, int step) {
            return new Row(label, getter, setter, null, min, max, step, true, false);
        }

        /**
         * Action rows get a constant-zero getter and a do-nothing setter, so shared code can call
         * get and set without null checks; only run() has an effect.
         */
        static Row action(String label, Runnable action) {
            return new Row(label, () -> 0, v -> {
            }, action, 0, 0, 1, false, true);
        }

        int get() {
            return getter.getAsInt();
        }

        /**
         * Clamps into min..max before calling the setter, which keeps slider, button and typed
         * changes in range.
         */
        void set(int value) {
            setter.accept(Math.max(min, Math.min(max, value)));
        }

        /**
         * Does nothing on numeric and toggle rows, whose actionRunnable is null.
         */
        void run() {
            if (actionRunnable != null) actionRunnable.run();
        }
    }
}
