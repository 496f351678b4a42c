/*
 * Class loader for plugin code that searches its own dex path first and otherwise asks a parent
 * loader. That parent is the given parent if there is one, or else the loader that loaded this
 * class.
 */
package com.norvarel.cydarex.plugin.framework.runtime;

import com.norvarel.cydarex.plugin.PluginSupport;

import dalvik.system.BaseDexClassLoader;

public class PluginClassLoader extends BaseDexClassLoader {
    private String packageName;
    private ClassLoader parentClassLoader;

    protected PluginClassLoader() {
        super(null, null, null);
        parentClassLoader = getParent() != null ? getParent() : PluginClassLoader.class.getClassLoader();
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> clz = null;
        // When plugin support is on, names starting with android. or the framework's own package
        // skip the own lookup and come only from the parent. Failures of the own lookup are
        // swallowed and fall through to the parent.
        if (PluginSupport.isSupported()) {
            // framework and plugin runtime classes always come from the parent loader
            if (!name.startsWith("android.") && !name.startsWith("com.norvarel.cydarex.plugin")) {
                try {
                    clz = super.findClass(name);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                clz = super.findClass(name);
            } catch (Exception e) {
            }
        }

        if (null == clz) {
            clz = parentClassLoader.loadClass(name);
        }

        if (null == clz) {
            throw new ClassNotFoundException("can't find class " + name);
        }
        return clz;
    }

    public String getPackageName() {
        return packageName;
    }
}
