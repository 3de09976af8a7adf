/*
 * Stand-in for the maker's security API type (not served by any registry): a data transfer object.
 */
package com.melnelor.dcc.security.api;

import java.util.List;

public class TreeNodeDTO implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String text;

	private boolean leaf;

	private boolean checked;

	private List<TreeNodeDTO> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<TreeNodeDTO> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNodeDTO> children) {
		this.children = children;
	}
}
