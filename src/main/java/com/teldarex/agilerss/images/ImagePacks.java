/*
 * Keeps one process-wide registry of image packs and tracks a current pack that serves icons. Each
 * pack is backed by a message bundle named img_ plus the pack name. register loads that bundle
 * through loadPack and stores the entry, and the first pack that loads becomes current. select
 * switches the current pack, getIcon resolves image names against the current pack's resource
 * folder, and getPack exposes a pack's name and label through PackInfo. All state is static, so
 * every caller shares one map and one current pack; getCurrentName, getIcon and getPackNames throw
 * IllegalStateException until some pack has registered.
 */
package com.teldarex.agilerss.images;

import com.teldarex.core.MessageBundle;
import com.teldarex.core.Messages;
import com.teldarex.core.ResourceIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Registry of known image packs.
 */
public class ImagePacks  {
    /**
     * These are combined with the pack name: pack blue reads bundle img_blue, value key blue.value
     * and label key blue.label.
     */
    private static String VALUE_SUFFIX = ".value";
    private static String LABEL_SUFFIX = ".label";
    private static String PREFIX = "img_";

    private static final Logger LOG = Logger.getLogger(ImagePacks.class);

    /**
     * Stays null until the first successful register; after that, only select replaces it.
     */
    private static PackEntry current = null;
    private static Map<String, PackEntry> packs;
    
    static {
        // The wrapper synchronizes single calls such as put, get and containsKey; iterating the
        // map still needs its lock, as getPackNames takes it.
        packs = Collections.synchronizedMap(new HashMap<String, PackEntry>());
    }
    
    /**
     * Returns false without throwing when the pack's bundle cannot be found; throws
     * IllegalArgumentException for a null name or a name already registered.
     */
    public static boolean register(String packName) {
        if (null == packName) {
            throw new IllegalArgumentException("imagePack cannot be null!");
        }
        // The duplicate check runs before the bundle is read, so a repeated name fails without
        // loading anything.
        ensureNotRegistered(packName);
        boolean success = false;
        PackEntry pack = loadPack(packName);
        if (null != pack) {
            success = true;
            packs.put(packName, pack);
            // Select first registered pack as default
            if (null == current) {
                current = pack;
            }
            LOG.debug("Image pack "+packName+" registered!");
        }
        return success;
    }
    
    public static boolean isRegistered(String packName) {
        return packs.containsKey(packName);
    }
    
    public static String getCurrentName() {
        // Throws IllegalStateException before current is dereferenced.
        ensureCurrent();
        return current.getName();
    }
    
    public static void select(String packName) {
        if (null == packName) {
            throw new IllegalArgumentException("imagePack cannot be null!");
        }
        // Unknown names throw IllegalArgumentException, so current only ever points at an entry in
        // the map.
        ensureRegistered(packName);
        current = packs.get(packName);
    }
    
    public static Icon getIcon(String imageName) {
        ensureCurrent();
        // Goes through the current pack, so the same image name gives a different icon after
        // select.
        return current.getIcon(imageName);
    }
    
    public static List<? extends String> getPackNames() {
        // Requires a current pack even though the method only reads the map, so it throws instead
        // of returning an empty list while nothing is registered.
        ensureCurrent();
        List<String> copy = new ArrayList<String>();
        // The copy is built under the synchronized map's own lock; callers can then read it
        // without holding that lock. Its order follows the HashMap, not the order of registration.
        synchronized (packs) {
            for (String pack : packs.keySet()) {
                copy.add(pack);
            }
        }
        return copy;
    }
    
    public static PackInfo getPack(String packName) {
        // A null or unknown name throws IllegalArgumentException. The entry is returned as
        // PackInfo, which does not expose getIcon.
        ensureRegistered(packName);
        return packs.get(packName);
    }
    
    
    // Helper methods
    
    private static void ensureNotRegistered(String pack) {
        if (isRegistered(pack)) {
            throw new IllegalArgumentException("Image pack "+pack+" already registered!");
        }
    }

    public static boolean hasCurrent() {
        return null != current;
    }
    
    private static void ensureCurrent() {
        if (!hasCurrent()) {
            throw new IllegalStateException("No image pack registered!");
        }
    }
    
    private static void ensureRegistered(String pack) {
        if (!isRegistered(pack)) {
            throw new IllegalArgumentException("Image pack "+pack+" not already registered!");
        }
    }
    
    /**
     * For pack blue, bundle img_blue is created for the default locale and key blue.value is
     * looked up with blue as the fallback; that result becomes the resource folder. A
     * MissingResourceException is logged and returned as null, which register reports as false.
     */
    private static PackEntry loadPack(String packName) {
        String base = PREFIX+packName;
        try {
            Messages bundle = MessageBundle.create(base, Locale.getDefault());
            String valueKey = packName + VALUE_SUFFIX;
            String resourcePath = bundle.getStringOrDefault(valueKey, packName);
            return new PackEntry(packName, resourcePath, bundle);
        } catch (MissingResourceException e) {
            LOG.warn("Resources ["+base+"] for image pack "+packName+" could not be located!");
            return null;
        }
    }
    
    
    
    // Support classes
    
    public static interface PackInfo {
        String getName();
        String getLabel();
    }
    
    /**
     * Holds one pack's bundle and resolved folder; getLabel reads the bundle on each call instead
     * of caching the label.
     */
    private static class PackEntry implements PackInfo {
        private final Messages bundle;
        private final String resourcePath;
        private final String name;
        private final String labelKey;
        public PackEntry(String name, String resourcePath, Messages bundle) {
            this.name = name;
            this.resourcePath = resourcePath;
            this.bundle = bundle;
            labelKey = name + LABEL_SUFFIX;
        }
        public String getName() {
            return name;
        }
        public String getLabel() {
            return bundle.getString(labelKey);
        }
        public Icon getIcon(String imageName) {
            // The path is rooted at /: folder blue and image open.png give /blue/open.png.
            return ResourceIcons.loadIcon("/"+resourcePath+"/"+imageName);
        }
    }
}
