/*
 * Stand-in for NeoForge's config screen: a button for each config type that the mod registered,
 * which opens that config's section screen; Escape goes back to the parent.
 */
package net.neoforged.neoforge.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;
    private final SectionFactory sectionFactory;

    public ConfigurationScreen(ModContainer mod, Screen parent, SectionFactory sectionFactory) {
        // A fixed title, where NeoForge's names the mod.
        super(Component.literal("Configuration"));
        this.mod = mod;
        this.parent = parent;
        this.sectionFactory = sectionFactory;
    }

    @Override
    protected void init() {
        int y = 40;
        for (ModConfig config : mod.getConfigs()) {
            String typeName = config.getType().name();
            Component sectionTitle = Component.literal(typeName.charAt(0) + typeName.substring(1).toLowerCase(Locale.ROOT));
            addRenderableWidget(Button.builder(sectionTitle, button -> minecraft.setScreen(sectionFactory.create(this, config.getType(), config, sectionTitle)))
                    .pos(width / 2 - 100, y)
                    .size(200, 20)
                    .build());
            y += 24;
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font, title, width / 2 - font.width(title.getString()) / 2, 16, 0xFFFFFF, false);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @FunctionalInterface
    public interface SectionFactory {
        Screen create(ConfigurationScreen parent, ModConfig.Type type, ModConfig modConfig, Component title);
    }

    /** Keeps the steps taken, so that the last one can be undone. */
    public static class UndoManager {
        /**
         * Keeps no redo steps; NeoForge's undo manager can also redo.
         */
        private final Deque<Runnable> undoSteps = new ArrayDeque<>();

        /** Runs the action with the new value and keeps the step that runs undoAction with the old one. */
        public <T> void add(Consumer<T> action, T newValue, Consumer<T> undoAction, T oldValue) {
            action.accept(newValue);
            undoSteps.push(() -> undoAction.accept(oldValue));
        }

        public boolean canUndo() {
            return !undoSteps.isEmpty();
        }

        public void undo() {
            if (!undoSteps.isEmpty()) {
                undoSteps.pop().run();
            }
        }
    }

    /**
     * One config's values, a row each: its label and the widget that edits it. An Undo button
     * undoes the last change; Escape goes back to the parent.
     */
    public static class ConfigurationSectionScreen extends Screen {
        protected final UndoManager undoManager = new UndoManager();
        private final Screen parent;
        private final ModConfig modConfig;
        private final List<Element> elements = new ArrayList<>();
        private Button undoButton;

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            super(title);
            this.parent = parent;
            this.modConfig = modConfig;
        }

        @Override
        protected void init() {
            elements.clear();
            int y = 40;
            // Only integer values get a row; NeoForge's section screen also edits booleans, enums,
            // strings, lists and nested sections.
            for (Map.Entry<String, ModConfigSpec.IntValue> entry : modConfig.getSpec().getValues().entrySet()) {
                ModConfigSpec.IntValue value = entry.getValue();
                Element element = createIntegerValue(entry.getKey(), value.getSpec(), value::get, value::set);
                element.widget.setPosition(width / 2 + 10, y);
                addRenderableWidget(element.widget);
                element.y = y;
                elements.add(element);
                y += 24;
            }
            // Undoing rebuilds the rows, so each widget shows its value again.
            undoButton = addRenderableWidget(Button.builder(Component.literal("Undo"), button -> {
                undoManager.undo();
                rebuildWidgets();
            }).pos(width / 2 - 100, y + 8).size(200, 20).build());
        }

        /** The default editor: a box that takes a whole number within the value's range. */
        protected Element createIntegerValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Integer> source, Consumer<Integer> target) {
            ModConfigSpec.Range<Integer> range = spec.getRange();
            EditBox box = new EditBox(font, 0, 0, 150, 20, getTranslationComponent(key));
            box.setValue(String.valueOf(source.get()));
            box.setResponder(text -> {
                try {
                    int newValue = Integer.parseInt(text);
                    if (newValue >= range.getMin() && newValue <= range.getMax() && newValue != source.get()) {
                        undoManager.add(target, newValue, target, source.get());
                        onChanged(key);
                    }
                } catch (NumberFormatException ignored) {
                    // Not a whole number yet: the value stays.
                }
            });
            return new Element(getTranslationComponent(key), getTooltipComponent(key, range), box);
        }

        private ModConfigSpec.ValueSpec valueSpec(String key) {
            return modConfig.getSpec().getValues().get(key).getSpec();
        }

        protected String getTranslationKey(String key) {
            String translationKey = valueSpec(key).getTranslationKey();
            return translationKey != null ? translationKey : key;
        }

        protected Component getTranslationComponent(String key) {
            return Component.translatable(getTranslationKey(key));
        }

        /** The value's comment; the range is not shown. */
        protected Component getTooltipComponent(String key, ModConfigSpec.Range<?> range) {
            String comment = valueSpec(key).getComment();
            return Component.literal(comment != null ? comment : "");
        }

        protected <T> OptionInstance.TooltipSupplier<T> getTooltip(String key, ModConfigSpec.Range<?> range) {
            Component tooltip = getTooltipComponent(key, range);
            return value -> tooltip;
        }

        /** The game saves the config file here; values live in memory. */
        protected void onChanged(String key) {
        }

        @Override
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            guiGraphics.drawString(font, title, width / 2 - font.width(title.getString()) / 2, 16, 0xFFFFFF, false);
            undoButton.active = undoManager.canUndo();
            for (Element element : elements) {
                guiGraphics.drawString(font, element.name, width / 2 - 150, element.y + 6, 0xFFFFFF, false);
                if (element.widget.isMouseOver(mouseX, mouseY)) {
                    setTooltipForNextRenderPass(element.tooltip);
                }
            }
            super.render(guiGraphics, mouseX, mouseY, partialTick);
        }

        @Override
        public void onClose() {
            minecraft.setScreen(parent);
        }

        /** A row of the section: the value's label, its tooltip and the widget that edits it. */
        public static class Element {
            private final Component name;
            private final Component tooltip;
            private final AbstractWidget widget;
            private int y;

            public Element(Component name, Component tooltip, AbstractWidget widget) {
                this.name = name;
                this.tooltip = tooltip;
                this.widget = widget;
            }

            public Element(Component name, Component tooltip, OptionInstance<?> option) {
                this(name, tooltip, option.createButton(Minecraft.getInstance().options, 0, 0, 150));
            }
        }
    }
}
