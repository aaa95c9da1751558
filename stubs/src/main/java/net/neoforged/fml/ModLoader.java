// Stand-in for FML's mod loading: finds the @Mod classes on the class path, gives each a mod bus
// (the real neoforged bus) and constructs it, registers the static @SubscribeEvent methods of
// @EventBusSubscriber classes on the bus their event belongs to, fills the registries and posts the
// registration events, then builds the creative tabs.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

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
        List<String> modClasses = new ArrayList<>();
        List<String> subscriberClasses = new ArrayList<>();
        scan(loader, "Lnet/neoforged/fml/common/Mod;", modClasses, "Lnet/neoforged/fml/common/EventBusSubscriber;",
                subscriberClasses, "Lmezz/jei/api/JeiPlugin;", JEI_PLUGINS);
        // The stand-in mods this addon plugs into load before it, as its dependency ordering asks.
        modClasses.sort((a, b) -> Boolean.compare(!isStandIn(loader, a), !isStandIn(loader, b)));
        for (String name : modClasses) {
            Class<?> modClass = load(loader, name);
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            MOD_BUSES.put(mod.value(), bus);
            try {
                MODS.put(mod.value(), modClass.getConstructor(IEventBus.class).newInstance(bus));
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + mod.value() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + mod.value() + " has no (IEventBus) constructor", e);
            }
        }
        for (String name : subscriberClasses) {
            Class<?> subscriberClass = load(loader, name);
            EventBusSubscriber subscriber = subscriberClass.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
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
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        }
    }

    private static void postToModBuses(Event event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event));
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> subscriberClass, String modId) {
        for (Method method : subscriberClass.getDeclaredMethods()) {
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

    private static boolean isStandIn(ClassLoader loader, String className) {
        return load(loader, className).getProtectionDomain().getCodeSource().getLocation()
                .equals(ModLoader.class.getProtectionDomain().getCodeSource().getLocation());
    }

    private static Class<?> load(ClassLoader loader, String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads every class file on the class path and sorts out those that carry the given annotations. */
    private static void scan(ClassLoader loader, String modDescriptor, List<String> mods, String subscriberDescriptor,
                             List<String> subscribers, String jeiDescriptor, List<Class<?>> jeiPlugins) {
        byte[][] markers = {bytes(modDescriptor), bytes(subscriberDescriptor), bytes(jeiDescriptor)};
        List<List<String>> found = List.of(mods, subscribers, new ArrayList<>());
        for (File entry : classPath(loader)) {
            try {
                if (entry.isDirectory()) {
                    try (Stream<Path> files = Files.walk(entry.toPath())) {
                        for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                            sort(entry.toPath().relativize(file).toString(), Files.readAllBytes(file), markers, found);
                        }
                    }
                } else if (entry.isFile() && entry.getName().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(entry)) {
                        for (JarEntry jarEntry : jar.stream().filter(e -> e.getName().endsWith(".class")).toList()) {
                            try (InputStream in = jar.getInputStream(jarEntry)) {
                                sort(jarEntry.getName(), in.readAllBytes(), markers, found);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (String name : found.get(2)) {
            Class<?> candidate = load(loader, name);
            if (Arrays.stream(candidate.getAnnotations()).anyMatch(a -> a.annotationType().getName().equals("mezz.jei.api.JeiPlugin"))) {
                jeiPlugins.add(candidate);
            }
        }
    }

    private static void sort(String path, byte[] content, byte[][] markers, List<List<String>> found) {
        for (int i = 0; i < markers.length; i++) {
            if (contains(content, markers[i])) {
                found.get(i).add(path.replace(File.separatorChar, '/').replace('/', '.').replaceAll("\\.class$", ""));
            }
        }
    }

    private static Set<File> classPath(ClassLoader loader) {
        Set<File> entries = new LinkedHashSet<>();
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader urlLoader) {
                for (URL url : urlLoader.getURLs()) {
                    addEntry(entries, new File(url.getPath()));
                }
            }
        }
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            addEntry(entries, new File(path));
        }
        return entries;
    }

    /** A jar whose manifest names more of the class path (as a launcher's does) adds those too. */
    private static void addEntry(Set<File> entries, File entry) {
        if (!entries.add(entry) || !entry.isFile() || !entry.getName().endsWith(".jar")) {
            return;
        }
        try (JarFile jar = new JarFile(entry)) {
            String classPath = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Class-Path");
            for (String item : classPath == null ? new String[0] : classPath.trim().split("\\s+")) {
                URL url = new URL(entry.toURI().toURL(), item);
                addEntry(entries, new File(url.toURI()));
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static boolean contains(byte[] content, byte[] marker) {
        outer:
        for (int i = 0; i <= content.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (content[i + j] != marker[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
