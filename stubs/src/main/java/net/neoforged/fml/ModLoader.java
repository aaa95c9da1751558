// Stand-in for FML's mod loading: finds the @Mod classes of the mods on the class path, gives each a mod bus
// (the real neoforged bus) and constructs it, registers the static @SubscribeEvent methods of
// @EventBusSubscriber classes on the bus their event belongs to, fills the registries and posts the
// registration events, then builds the creative tabs.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import mezz.jei.api.JeiPlugin;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.cyclops.integrateddynamics.IntegratedDynamics;

public final class ModLoader {
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final List<Class<?>> JEI_PLUGINS = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {
    }

    public static Map<String, Object> getMods() {
        return MODS;
    }

    public static List<KeyMapping> getKeyMappings() {
        return KEY_MAPPINGS;
    }

    public static List<Class<?>> getJeiPluginClasses() {
        return JEI_PLUGINS;
    }

    /** Loads every mod once per run, as the game does at start-up on the given side. */
    public static synchronized void load(Dist dist) {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // The stand-in mods this addon plugs into load first, then the mods found in the jars and
        // folders that carry a mods.toml, as FML finds them.
        List<Class<?>> modClasses = new ArrayList<>(List.of(IntegratedDynamics.class));
        List<Class<?>> subscriberClasses = new ArrayList<>();
        for (Class<?> found : scanModSources(loader)) {
            // Every @Mod class is constructed on both sides here, whereas NeoForge's @Mod can
            // restrict a class to certain sides with its dist setting.
            if (found.isAnnotationPresent(Mod.class)) {
                modClasses.add(found);
            }
            if (found.isAnnotationPresent(EventBusSubscriber.class)) {
                subscriberClasses.add(found);
            }
            if (found.isAnnotationPresent(JeiPlugin.class)) {
                JEI_PLUGINS.add(found);
            }
        }
        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            MOD_BUSES.put(modId, bus);
            try {
                // Only an (IEventBus) constructor is accepted here, unlike FML, which also allows
                // constructors that take the mod container or the Dist, or no arguments.
                MODS.put(modId, modClass.getConstructor(IEventBus.class).newInstance(bus));
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + modId + " has no (IEventBus) constructor", e);
            }
        }
        for (Class<?> subscriberClass : subscriberClasses) {
            EventBusSubscriber subscriber = subscriberClass.getAnnotation(EventBusSubscriber.class);
            if (Arrays.asList(subscriber.value()).contains(dist)) {
                subscribe(subscriberClass, subscriber.modid());
            }
        }
        for (Registry<?> registry : BuiltInRegistries.all()) {
            postToModBuses(new RegisterEvent(registry));
        }
        postToModBuses(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            postToModBuses(new RegisterMenuScreensEvent());
            postToModBuses(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
            // Tabs are filled once here, without operator permissions, unlike the game, which
            // rebuilds them with the player's own permissions when the creative screen opens.
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        }
    }

    private static void postToModBuses(Event event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event));
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> subscriberClass, String modId) {
        for (Method method : subscriberClass.getDeclaredMethods()) {
            // Non-static or wrongly shaped @SubscribeEvent methods are skipped silently here,
            // unlike the real event bus, which throws when such a class is registered.
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != 1) {
                continue;
            }
            Class<? extends Event> eventType = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? MOD_BUSES.get(modId) : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener((Class<Event>) eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** The classes in each folder or jar that holds a META-INF/neoforge.mods.toml. */
    private static List<Class<?>> scanModSources(ClassLoader loader) {
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                String root = toml.toString().substring(0, toml.toString().length() - "META-INF/neoforge.mods.toml".length());
                List<String> names = new ArrayList<>();
                if (root.startsWith("jar:")) {
                    try (JarFile jar = new JarFile(new File(new URL(root.substring(4, root.length() - 2)).toURI()))) {
                        jar.stream().map(JarEntry::getName).forEach(names::add);
                    }
                } else {
                    Path dir = Path.of(new URL(root).toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.map(file -> dir.relativize(file).toString().replace(File.separatorChar, '/')).forEach(names::add);
                    }
                }
                for (String name : names) {
                    if (name.endsWith(".class")) {
                        classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the mods on the class path", e);
        }
        return classes;
    }
}
