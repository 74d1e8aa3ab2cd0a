/*
 * Finds the set of classes reachable from FlexHouseStateMonitor and from every compiled client
 * class under ../syslab/bin. It follows nested classes, interfaces, public constructor and method
 * signature types, and enclosing classes. Primitives and anything under java., javax., org. or the
 * xmc comm package are skipped. Then, for each reached class, it prints "?" and the class path
 * when the class has no .class entry in ../syslab/syslab-api.jar. Last it prints the count of
 * classes checked. workSet is a FIFO queue of names still to load and doneSet holds names already
 * taken from it.
 */
package test.core;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseStateMonitor;

public class CollectSyslabAPIClasses {
	/**
	 * Both this seeding and addClass check before adding, so each name is queued at most once.
	 */
	private static Queue<String> workSet = new LinkedList<String>();
	private static Set<String> doneSet = new HashSet<String>();
	
	/**
	 * Counts every name polled, including those that fail to load, so it ends equal to the size of
	 * doneSet.
	 */
	private static int classesChecked = 0;
	private static PrintStream out = System.out;
	
	public static void main(String[] args) {
		try {
			ZipFile zipFile = new ZipFile("../syslab/syslab-api.jar");
			
			workSet.add(FlexHouseStateMonitor.class.getName());
			// only client classes from the zallaro packages are queued
			ArrayList<String> classes = collectClasses("../syslab/bin", "../syslab/bin");
			for(String className: classes) {
				// Only names under zallaro ending in "Client" are seeded, not nested classes named
				// Client.
				if(!workSet.contains(className) && className.startsWith("zallaro") && className.endsWith("Client") && !className.endsWith("$Client"))
					workSet.add(className);
			}
			
			while(!workSet.isEmpty()) {
				String className = workSet.poll();
				classesChecked++;
				// Marked done before loading, so a class that fails to load is not queued again.
				doneSet.add(className);
				
				try {
					// Class.forName with a single argument also initialises the class, running its
					// static initialisers.
					Class<?> clazz = (Class.forName(className));
					try {
						addAll(clazz);
					} catch (NoClassDefFoundError e) {
						out.println("undefined class: " + clazz + " " + e.getLocalizedMessage());
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}
			
			
			for(String className: doneSet) {
				// entries() is called anew for each class because an Enumeration can be walked
				// only once; each lookup scans the jar from the start.
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				
				// For example zallaro.syslab.util.Averager becomes
				// zallaro/syslab/util/Averager.class; a nested name keeps its $ as in the jar's
				// entries.
				String searchName = className.replace(".", "/") + ".class";
				
				boolean found = false;
				while(entries.hasMoreElements()) {
					ZipEntry zipEntry = (ZipEntry) entries.nextElement();
					String entryName = zipEntry.getName();
					if(entryName.equals(searchName)) {
						found = true;
						break;
					}
				}
				
				if(!found) {
					out.println("? " + className.replaceAll("\\.", "/"));
				}
			}
			
			out.println(classesChecked + " classes checked");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * getConstructors and getMethods return only public members, getMethods including inherited
	 * ones; getDeclaredClasses returns member classes of any access.
	 */
	public static void addAll(Class<?> clazz) {
		addClass(clazz);
		addClasses(clazz.getDeclaredClasses());
		addClasses(clazz.getInterfaces());
		addConstructorTypes(clazz.getConstructors());
		addMethodTypes(clazz.getMethods());
	}

	/**
	 * Returns an empty list when the path is not a directory. Subdirectories whose names contain
	 * "-" are not entered. For example, with prefix ../syslab/bin, the file
	 * ../syslab/bin/zallaro/a/B.class loses the prefix to give /zallaro/a/B.class, then loses the
	 * leading slash and the extension, and becomes zallaro.a.B.
	 */
	private static ArrayList<String> collectClasses(String directory, String prefix) {
		ArrayList<String> result = new ArrayList<String>();
		String dirSep = System.getProperty("file.separator");
		
		File dir = new File(directory);
		if(!dir.isDirectory()) return result;
		
		String[] entries = dir.list();
		for(String entryStr: entries) {
			File entry = new File(directory + dirSep + entryStr);
			if(entry.isDirectory() && !entryStr.contains("-")) {
				result.addAll(collectClasses(entry.getPath(), prefix));
			} else if(entry.isFile() && entryStr.endsWith(".class")) {
				String className = entry.getPath();
				// Separators are turned into "/" first so the "/"-based name handling also works
				// where the platform separator is a backslash.
				className = className.replace(File.separatorChar, '/');
				className = className.substring(prefix.length());
				while(className.startsWith("/")) className = className.substring(1);
				className = className.replace(".class", "");
				className = className.replace("/", ".");
				result.add(className);
			}
		}
		
		return result;
	}
	
	/**
	 * Parameter, return and declared exception types of each method are queued.
	 */
	private static void addMethodTypes(Method[] methods) {
		for(Method method: methods) {
			addClasses(method.getParameterTypes());
			addClass(method.getReturnType());
			addClasses(method.getExceptionTypes());
		}
	}

	private static void addConstructorTypes(Constructor<?>[] constructors) {
		for(Constructor<?> constructor: constructors) {
			addClasses(constructor.getParameterTypes());
			addClasses(constructor.getExceptionTypes());
		}
	}

	private static void addClasses(Class<?>[] types) {
		for(Class<?> type: types) 
			addClass(type);
	}
	
	/**
	 * Arrays are unwrapped to their element type, so String[][] reaches String and is then skipped
	 * by the java. prefix check.
	 */
	private static void addClass(Class<?> clazz) {
		if(clazz.isPrimitive()) return;
		if(clazz.isArray()) {
			addClass(clazz.getComponentType());
			return;
		}
		
		String className = clazz.getName();
		if(className.startsWith("java.")) return;
		if(className.startsWith("javax.")) return;
		if(className.startsWith("org.")) return;
		if(className.startsWith("zallaro.syslab.comm.xmc.")) return;
		
		if(!doneSet.contains(className) && !workSet.contains(className)) workSet.add(className);
		
		// add enclosing classes
		while(clazz.isMemberClass()) {
			clazz = clazz.getEnclosingClass();
			className = clazz.getName();
			if(!doneSet.contains(className) && !workSet.contains(className)) {
				out.println("added " + className);
				workSet.add(className);
			}
		}
	}
}
