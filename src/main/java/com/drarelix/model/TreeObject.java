/*
 * A tree node for contacts and contact groups that holds a name, a type and a link to its parent
 * node. toString returns the name, so a tree that labels nodes by toString shows it.
 */
package com.drarelix.model;

public class TreeObject {
	public enum TreeObjectType {
		TREE_ITEM_TYPE_CONTACTGRP ,
		TREE_ITEM_TYPE_CONTACT
	}
	
	private String name;
	private TreeObjectType type;
	private TreeObject parent;
	
	/**
	 * This constructor leaves type null until setType is called.
	 */
	public TreeObject(String name) {
		this.name = name;
	}
	
	public TreeObject(String name, TreeObjectType objType) {
		this.name = name;
		this.type = objType;
	}
	
	public void setName(String objName) {
		name = objName;
	}
	
	public String getName() {
		return name;
	}
	
	public void setParent(TreeObject parent) {
		this.parent = parent;
	}
	
	public TreeObject getParent() {
		return parent;
	}
	
	public String toString() {
		return getName();
	}

	public void setType(TreeObjectType objType) {
		type = objType;
	}
	
	public TreeObjectType getType() {
		return type;
	}
}
