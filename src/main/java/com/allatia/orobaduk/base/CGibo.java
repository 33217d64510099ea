/*
 * Holds one t_gibo row. CDBHandler reads and writes its fields under the column names; _GIBO,
 * _board_type and _handi stay unset after queryGiboList.
 */
package com.allatia.orobaduk.base;

public class CGibo 	{	public int _ID ;
						public String _TE;
						public String _RD;
						public String _PC;
						public String _TM;

						public String _LT;
						public String _LC;
						public String _KO;
						public String _RE;
						public String _PB;
						public String _BR;
						public String _PW;
						public String _WR;
						public String _GK;
						public String _TC;
						public String _GIBO;
						
						public int _board_type;
						public int _handi;
}
