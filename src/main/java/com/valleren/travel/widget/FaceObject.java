package com.valleren.travel.widget;

/**
 * One cell of the emoji panel: its drawable id, the code it stands for (such as "[微笑]") and the
 * drawable's name. An empty cell keeps id 0 and no code.
 */
public class FaceObject {

	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
