/*
 * Holds shared colours, fonts and pixel sizes in public static fields that are not final, so any
 * code may change them and later readers see the new value; the private constructor prevents
 * instances.
 */
package sk.sollaza.tt.skola.ui;

import java.awt.Color;
import java.awt.Font;

public class Nastavenia {
	public static Color farbaRozvrhPozadie = new Color(206, 206, 211);

	public static Color farbaRozvrhCiary = Color.BLACK;

	public static Color farbaRozvrhCiaryZvisle = new Color(181, 182, 181);

	public static Color farbaRozvrhKarta = Color.WHITE;

	public static Color farbaRozvrhKartaText = Color.BLACK;

	public static Font fontRozvrhKarta = new Font("Arial", Font.PLAIN, 11);

	public static Font fontRozvrhZahlavie = new Font("Arial", Font.BOLD, 10);

	public static int vyskaRozvrhKarta = 30;

	public static int sirkaRozvrhZahlavie = 30;

	public static int vyskaRozvrhZahlavie = 20;

	public static int vyskaTabulaZahlavie = 25;

	private Nastavenia(){}
}
