package com.cj.testsite;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class dateVariable extends TagExtraInfo {


  /**
   * Declares a java.util.Date scripting variable named by the id attribute, available after the
   * end tag; no id declares nothing.
   */
  public VariableInfo[] getVariableInfo(TagData tagData) {
        //get the id attribute
        String id =  tagData.getAttributeString("id");

        //if the id was not set
        if(id == null)
          return null;

        //return the array with the variable's attributes
        return new VariableInfo[] { new VariableInfo( id, "java.util.Date", true, VariableInfo.AT_END) };

  }
}
