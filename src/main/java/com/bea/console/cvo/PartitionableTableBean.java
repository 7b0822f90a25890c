/*
 * Holds one row of a console table: the managed object's handle, its name and its partition names
 * as a single string. Each field stays null until its setter is called. Callers fill a row through
 * the setters, and a page reads it through the getters.
 */
package com.bea.console.cvo;

import com.bea.console.handles.Handle;

/**
 * Row data common to console tables: the row's handle, name and partition.
 */
public class PartitionableTableBean {
   /**
    * The handle names the row's managed object, so the page can link back to it.
    */
   private Handle handle;
   private String name;
   private String partitionNames;

   public Handle getHandle() {
      return handle;
   }
   public void setHandle(Handle handle) {
      this.handle = handle;
   }
   public String getName() {
      return name;
   }
   public void setName(String name) {
      this.name = name;
   }
   public String getPartitionNames() {
      return partitionNames;
   }
   public void setPartitionNames(String partitionNames) {
      this.partitionNames = partitionNames;
   }
}
