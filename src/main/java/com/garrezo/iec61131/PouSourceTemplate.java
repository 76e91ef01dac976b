package com.garrezo.iec61131;

import com.garrezo.core.GebEnvironment;
import com.garrezo.graphmodel.ladder.PouLangEnum;
import com.garrezo.graphmodel.ladder.PouTypeEnum;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

/**
 * Generates default source text for a given programming language and pou type
 *
 */
public class PouSourceTemplate {

  /**
   * retTypeName is used only for FUNCTION. The closing keyword is built from the same pouType as
   * the opening line, so the two always match.
   */
  public static String generate(String pouName, PouLangEnum pouLang, PouTypeEnum pouType, String retTypeName){

    StringBuilder sb =  new StringBuilder();
    String endl = StringUtils.lineSeparator;
    // The header carries the version and today's date, so the output differs from day to day.
    sb.append("(* created by  "+GebEnvironment.getFullVersionLabel(false, false)+ ", " +CommonUtils.todayDate()+" *)") .append(endl);
    sb.append(pouType+" "+pouName+ " ");
    if(pouType == PouTypeEnum.FUNCTION) {
      sb.append(": "+retTypeName);
    } 
    sb.append(endl);	
    sb.append("\tVAR" + endl + "\t\t(* local vars *)"+ endl +"\tEND_VAR" +endl);	
    // Programs get only a VAR block. Other POU types also get input and output blocks; a
    // function needs at least one input, so it gets IN of its return type.
    if(pouType != PouTypeEnum.PROGRAM) {
      sb.append("\tVAR_INPUT" + endl + "\t\t(* input vars *)"+ endl);
      if(pouType == PouTypeEnum.FUNCTION) {
        sb.append("\t\tIN : "+retTypeName+";"+ endl);
      }
      sb.append("\tEND_VAR" +endl);	
      sb.append("\tVAR_OUTPUT" + endl + "\t\t(* output vars *)"+ endl +"\tEND_VAR" +endl);	
    }
    sb.append("\t" +endl);	
    sb.append("\t (* Pou body: "+pouType.toString()+" statements *)" +endl);
    
    // for the IL-language the body starts with a sample load
    if (pouLang == PouLangEnum.IL){
      sb.append("\t" +endl);	
      sb.append("\tLD 1 // LOADS 1 into accumulator" +endl);
    }

    sb.append("\t" +endl ); 	
    sb.append("END_"+pouType +endl);	

    return sb.toString();
  }
}
