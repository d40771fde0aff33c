/*
 * Reads only the first fabric.mod.json found on the class path and runs its main entrypoints
 * before starting the server. Unlike Fabric Loader, it accepts mixin configs only as plain
 * strings, not as objects, and it runs no server entrypoints.
 */
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.*;

import net.fabricmc.api.ModInitializer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

/** Stand-in for Fabric Loader's launcher and Mixin service: applies fabric.mod.json's mixins, starts the mod, then the server. */
public class KnotServer extends MixinServiceAbstract implements IGlobalPropertyService {

	private static final ClassLoader PARENT = KnotServer.class.getClassLoader();
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();
	private static IMixinTransformer transformer;

	/** Defines the mod's and the host's classes, with the mixins applied. */
	private static final ClassLoader LOADER = new ClassLoader("knot", PARENT) {
		@Override
		protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.matches("(net\\.minecraft|com\\.mojang|com\\.ralsavex)\\..*")) {
				return super.loadClass(name, resolve);
			}
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes = transformer.transformClassBytes(name, name, read(name));
				loaded = defineClass(name, bytes, 0, bytes.length);
			}
			return loaded;
		}
	};

	/** Finds and reads classes for Mixin. */
	private static final Object PROVIDER = Proxy.newProxyInstance(PARENT, new Class<?>[] {IClassProvider.class, IClassBytecodeProvider.class},
		(proxy, method, args) -> {
			if (method.getName().equals("getClassNode")) {
				ClassNode node = new ClassNode();
				new ClassReader(read(((String) args[0]).replace('/', '.'))).accept(node, args.length > 2 ? (int) args[2] : 0);
				return node;
			}
			return Class.forName((String) args[0], args.length > 1 && (boolean) args[1], method.getName().equals("findAgentClass") ? PARENT : LOADER);
		});

	public static void main(String[] args) throws Exception {
		Thread.currentThread().setContextClassLoader(LOADER);
		JsonObject mod = JsonParser.parseReader(new InputStreamReader(PARENT.getResourceAsStream("fabric.mod.json"))).getAsJsonObject();
		MixinBootstrap.init();
		for (JsonElement config : mod.getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		transformer = ((KnotServer) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
		MixinExtrasBootstrap.init();
		for (JsonElement main : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
			((ModInitializer) LOADER.loadClass(main.getAsString()).getConstructor().newInstance()).onInitialize();
		}
		LOADER.loadClass("net.minecraft.server.MinecraftServer").getMethod("main", String[].class).invoke(null, (Object) args);
	}

	private static byte[] read(String name) throws ClassNotFoundException {
		try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in.readAllBytes();
		} catch (IOException | NullPointerException e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	public String getName() {
		return "Knot";
	}

	public boolean isValid() {
		return true;
	}

	public Phase getInitialPhase() {
		return Phase.DEFAULT;
	}

	public IClassProvider getClassProvider() {
		return (IClassProvider) PROVIDER;
	}

	public IClassBytecodeProvider getBytecodeProvider() {
		return (IClassBytecodeProvider) PROVIDER;
	}

	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	public IClassTracker getClassTracker() {
		return null;
	}

	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	public Collection<String> getPlatformAgents() {
		return List.of();
	}

	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	public InputStream getResourceAsStream(String name) {
		return PARENT.getResourceAsStream(name);
	}

	record Key(String name) implements IPropertyKey {
	}

	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	public <T> T getProperty(IPropertyKey key) {
		return getProperty(key, null);
	}

	public void setProperty(IPropertyKey key, Object value) {
		PROPERTIES.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) PROPERTIES.getOrDefault(key, defaultValue);
	}

	public String getPropertyString(IPropertyKey key, String defaultValue) {
		return Objects.toString(getProperty(key, defaultValue), null);
	}
}
