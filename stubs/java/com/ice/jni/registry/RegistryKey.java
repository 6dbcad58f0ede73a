// Stand-in for com.ice.jni.registry.RegistryKey of the JNI Windows registry library: an open key.
// Backed by a java.util.prefs node (see Registry); sub-key paths use '\' as in the registry.
package com.ice.jni.registry;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RegistryKey {
	private final Preferences node;
	private final String name;
	private final boolean created;

	RegistryKey(Preferences node, String name, boolean created) {
		this.node = node;
		this.name = name;
		this.created = created;
	}

	private static String nodePath(String keyName) {
		StringBuilder path = new StringBuilder();
		for (String part : keyName.split("\\\\")) {
			if (part.isEmpty()) {
				continue;
			}
			// Rejects any part holding '/' or longer than Preferences.MAX_NAME_LENGTH (80)
			// characters, although Windows registry key names may contain '/' and run to 255
			// characters.
			if (part.indexOf('/') >= 0 || part.length() > Preferences.MAX_NAME_LENGTH) {
				throw new IllegalArgumentException("bad key name part '" + part + "'");
			}
			path.append(path.length() == 0 ? "" : "/").append(part);
		}
		return path.toString();
	}

	private RegistryException failure(String what, Exception e) {
		return new RegistryException(what + " failed on key '" + name + "': " + e, e);
	}

	public RegistryKey openSubKey(String subKeyName, int access) throws NoSuchKeyException, RegistryException {
		try {
			String path = nodePath(subKeyName);
			if (!node.nodeExists(path)) {
				throw new NoSuchKeyException(subKeyName);
			}
			return new RegistryKey(node.node(path), name + "\\" + subKeyName, false);
		} catch (BackingStoreException | IllegalStateException | IllegalArgumentException e) {
			throw failure("open of '" + subKeyName + "'", e);
		}
	}

	/** Opens the sub-key, creating it (and the keys on its path) when missing; see wasCreated. */
	public RegistryKey createSubKey(String subKeyName, String className, int access) throws RegistryException {
		try {
			String path = nodePath(subKeyName);
			boolean existed = node.nodeExists(path);
			return new RegistryKey(node.node(path), name + "\\" + subKeyName, !existed);
		} catch (BackingStoreException | IllegalStateException | IllegalArgumentException e) {
			throw failure("create of '" + subKeyName + "'", e);
		}
	}

	public boolean wasCreated() {
		return created;
	}

	public RegistryValue getValue(String valueName) throws NoSuchValueException, RegistryException {
		String data;
		try {
			data = node.get(valueName, null);
		} catch (IllegalStateException | IllegalArgumentException e) {
			throw failure("read of '" + valueName + "'", e);
		}
		if (data == null) {
			throw new NoSuchValueException(valueName);
		}
		// This stub always returns a RegStringValue, whereas the library returns a value of the
		// stored registry type.
		return new RegStringValue(this, valueName, data);
	}

	public void setValue(RegistryValue value) throws RegistryException {
		try {
			node.put(value.getName(), value.storedText());
		} catch (IllegalStateException | IllegalArgumentException e) {
			throw failure("write of '" + value.getName() + "'", e);
		}
	}

	public void deleteValue(String valueName) throws NoSuchValueException, RegistryException {
		getValue(valueName);
		try {
			node.remove(valueName);
		} catch (IllegalStateException e) {
			throw failure("delete of '" + valueName + "'", e);
		}
	}

	/** Writes the key's changes to the backing store. */
	public void flushKey() throws RegistryException {
		try {
			node.flush();
		} catch (BackingStoreException | IllegalStateException e) {
			throw failure("flush", e);
		}
	}
}
