/*
 * Maps 1-based logical indexes onto record ids, packing multiplexer entries into each record.
 * locate writes its results into the package-visible recordId and offset fields, which callers
 * read afterwards.
 */
package c.h;

public final class RecordLocator
{
   int recordId;
   int offset;
   private int multiplexer;

   public RecordLocator(RecordStore2 store, int multiplexer)
   {
      this.multiplexer = multiplexer;
   }

   // maps a 1-based logical index to a record id and an offset within that record
   public final void locate(int index)
   {
      int mult;
      if((mult = this.multiplexer) > 1)
      {
         // With a multiplexer of 4, index 6 becomes 5, so recordId is 2 and offset is 1.
         --index;
         this.recordId = index / mult + 1;
         this.offset = index % mult;
      } else
      {
         this.recordId = index;
         this.offset = 0;
      }

   }

   public final String toString()
   {
      return (new StringBuffer("RecordLocator{multiplexer=")).append(this.multiplexer).append(", recordId=").append(this.recordId).append(", offset=").append(this.offset).append('}').toString();
   }
}
