/*
 * Paints two numbers on a white canvas: the maximum value near the top and the minimum near the
 * bottom, both read through ac.actu. The type read through ac.actu.prof picks the color and
 * decides whether the values print as whole numbers or with two decimals.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.NumberFormat;
import java.util.Locale;

public class RangeCanvas extends Canvas
{

	private ActCanvas ac; //backwards pointer
///////////Constructors   parent is the canvas that uses the RangeCanvas


	RangeCanvas(ActCanvas parent)
	{
		ac = parent;
	}


	private final Font rangefont = new Font("Helvetica",Font.PLAIN,8);


	public void paint(Graphics g)
	{
 // THE RANGES FOR MIN.VAL MAX.VAL

		FontMetrics rangefm = getFontMetrics( rangefont);
		// The font height places both strings. With a height of 10 on a 100-pixel canvas, the
		// maximum's baseline is at 11 and the minimum's at 90.
		int rangefmah = rangefm.getHeight();

    // redraw the AU Ranges
		g.setFont (rangefont);
		g.setColor ( Color.white);
		g.fillRect(0, 0, getSize().width,getSize().height);

		// Types 0 and 2 draw in red, and every other type draws in blue.
		if (ac.actu.prof.type == 0  || ac.actu.prof.type == 2 )  g.setColor(Color.red);
		else  g.setColor ( Color.blue);

		g.drawString   (rangeForm(ac.actu.getMaxValue()),0                      ,rangefmah+1);
		g.drawString   (rangeForm(ac.actu.getMinValue()),0,getSize().height-rangefmah);
	}


	/**
	 * Formats a range value according to the profile type
	 */
	private String rangeForm (float maxval)
	{
		String form="";
		NumberFormat digits = NumberFormat.getInstance(Locale.ENGLISH);
		digits.setMaximumFractionDigits(2);
		digits.setMinimumFractionDigits(2);

		// Used for both the maximum and the minimum, whatever the parameter name says. Types below
		// 2 cast to int, which truncates toward zero, so 38.75 prints "38". Other types print two
		// decimals with '.', so 38 prints "38.00".
		if (ac.actu.prof.type < 2 ) form+=(int)maxval; //profile has integer representation
		else form+= digits.format(maxval);
		return form;
	}




}//of class
