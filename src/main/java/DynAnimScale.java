/*
 * Holds a serializable animation scale record: allowed x and y ranges, the current scale factors x
 * and y, a saved copy of them, a label, a group number and two ids. save_xy snapshots the current
 * factors so that multScale can later rescale relative to that snapshot, and clone builds a
 * field-by-field copy without consuming new ids.
 */
import java.io.Serializable;

class DynAnimScale implements Serializable
	{
		public double x_min = 0.0;
		public double x_max = 2.0;
		public double y_min = 0.0;
		public double y_max = 2.0;
		public double x = 1.0;
		public double y = 1.0;
		public double s_x = 1.0;
		public double s_y = 1.0;
		public boolean isDynAnimated = false;
		public String Label = null;
		protected int MPEG_group = 0;
		public int hor_id = 0;
		public int vert_id = 0;
		public int sv_hor_id = 0;
		public int sv_vert_id = 0;
		public int x_org = 0;
		public int y_org = 0;
		
		/**
		 * When not_rec is true, two consecutive ids are taken from the shared ControlPoint.IdSeed
		 * counter, which advances it by two; false leaves both ids at 0 and leaves the counter
		 * untouched.
		 */
		DynAnimScale(boolean not_rec)
			{
				if (not_rec == true)
					{
						hor_id = ControlPoint.IdSeed++;
						vert_id = ControlPoint.IdSeed++;
					}
				else
					{
						hor_id = 0;
						vert_id = 0;
					}
			}
		public void setLabel(String L)
			{
				Label = new String(L);
			}
		public String getLabel()
			{
				return Label;
			}
		public void setMPEGGRP(int G)
			{
				MPEG_group = G;
			}
		public int getMPEGGRP()
			{
				return MPEG_group;
			}
		public void save_xy()
			{
				s_x = x;
				s_y = y;
			}
		/**
		 * Multiplies the saved factors, not the current ones, so repeated calls don't compound:
		 * with s_x 1.5 and mx 2.0, x becomes 3.0 on every call until save_xy runs again.
		 */
		public void multScale(double mx, double my)
			{
				x = mx*s_x;
				y = my*s_y;
			}
		public Object clone()
			{
				DynAnimScale DA;
				// Built with false so no ids are drawn from the counter; the original's ids are
				// copied below, so the copy carries the same hor_id and vert_id.
				DA = new DynAnimScale(false);
				if (Label != null)
					DA.Label = new String(Label);
				else DA.Label = null;
				DA.x_min = x_min;
				DA.x_max = x_max;
				DA.y_min = y_min;
				DA.y_max = y_max;
				DA.x = x;
				DA.y = y;
				DA.s_x = s_x;
				DA.s_y = s_y;
				
				DA.isDynAnimated = isDynAnimated;
				DA.hor_id = hor_id;
				DA.vert_id = vert_id;
				DA.x_org = x_org;
				DA.y_org = y_org;
				DA.MPEG_group = MPEG_group;
				return DA;
			}		
	};
