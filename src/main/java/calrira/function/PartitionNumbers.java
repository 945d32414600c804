package calrira.function;

import calrira.numeric.CalculationException;
import calrira.expr.BaseExpression;
import calrira.expr.ChildrenExpression;
import calrira.expr.Enumeration2;
import calrira.expr.EnumerationState;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.numeric.CalriraInteger;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericUtils;
import calrira.matching.MatchingContext;

import java.util.Vector;

public class PartitionNumbers {

   /**
    * Generalized pentagonal numbers in generation order, from k = 1, -1, 2, -2, ...: 1, 2, 5, 7,
    * 12, 15, ... Shared by every caller and only ever appended to.
    */
   private static Vector pentagonals = new Vector();
   /**
    * Next k to feed into k(3k-1)/2. It alternates sign, so after 1 comes -1, then 2, then -2.
    */
   private static int pentagonalIndex = 1;

   /**
    * partitionCache.elementAt(i) holds p(i). Index 0 is seeded with 1 so every recurrence term can
    * reach back to p(0).
    */
   private static Vector partitionCache;

   /**
    * The index of the next partition number to be computed. It stays equal to
    * partitionCache.size() only if the cache is always grown through partitionNumber.
    */
   private static int termCount = 1;

   /**
    * The largest pentagonal number generated so far. extendPentagonals keeps generating until this
    * reaches the requested size.
    */
   private static CalriraInteger lastPentagonal;
  
   static {
       partitionCache = new Vector();
       partitionCache.addElement(NumericUtils.ONE);
       lastPentagonal = NumericUtils.ZERO;
   }

   // Returns the number of partitions of t, using the recurrence over the
   // generalized pentagonal numbers with the sign pattern + + - -.
   public static synchronized CalriraInteger partitionNumber(int t) throws CalculationException {
         CalriraInteger n = NumericUtils.ZERO;

         // If we've already computed it, just return it.
         if (partitionCache.size() -1 >= t)
            return (CalriraInteger) partitionCache.elementAt(t);

         // Make sure we have enough pentagonal numbers cached.
         extendPentagonals(CalriraInteger.construct(t));

         int numPentagonals = pentagonals.size();

         int partitionCount = partitionCache.size();

         // Fill in our partition cache up to the requested number. 
         // Once it's there, we can just access it directly and never
         // need to compute this whole series again.
         for ( ; partitionCount <= t; partitionCount++) {
            n = NumericUtils.ZERO;

            // p(m) = p(m-1) + p(m-2) - p(m-5) - p(m-7) + p(m-12) + ... For example, p(5) = p(4) +
            // p(3) - p(0) = 5 + 3 - 1 = 7.
            for (int p=0; p<numPentagonals; p++) {
               CalriraInteger pent = (CalriraInteger) pentagonals.elementAt(p);

               CalriraInteger termsLeft = CalriraInteger.construct(termCount);

               // The pentagonals increase, so once m - pent goes negative, every later term would
               // be negative too.
               if (CalriraInteger.compare(NumericMath.subtract(termsLeft, pent), NumericUtils.ZERO) < 0)
                  break; // We've gone past ourselves

               // (p%4)/2 gives 0, 0, 1, 1 for p = 0..3, which produces the sign pattern + + - -
               // repeated.
               int sign = (p%4)/2 == 0 ? 1 : -1;

               CalriraInteger signFactor = CalriraInteger.construct(sign);

               CalriraInteger nextTerm = NumericMath.multiply(signFactor, 
                    (CalriraInteger) partitionCache.elementAt(NumericMath.subtract(termsLeft, pent).getInt()));

               n = NumericMath.add(n, nextTerm);
            }

            partitionCache.addElement(n);

            termCount++;
         }
         
         // On a cache miss with t >= size, the last computed n is p(t). For t = 0 the cache hit
         // above has already returned.
         return n;
   }

   // Extend pentagonals table to at least the specified size.
   private static void extendPentagonals(CalriraInteger s) {

      synchronized(pentagonals) {
        while (CalriraInteger.compare(lastPentagonal, s) < 0) {
          CalriraInteger i = CalriraInteger.construct(pentagonalIndex);
  
          // k(3k-1)/2 is always an integer. With k = -1 it is (-1)(-4)/2 = 2, and with k = 2 it is
          // 2*5/2 = 5.
          lastPentagonal = NumericMath.divide
              (NumericMath.multiply(i,NumericMath.subtract(NumericMath.multiply(NumericUtils.THREE,i),NumericUtils.ONE)),
                          NumericUtils.TWO);
  
          pentagonals.addElement(lastPentagonal);
          // This step moves k through 1, -1, 2, -2, 3, ...: a negative k becomes -k+1, and a
          // positive k becomes -k.
          if (pentagonalIndex < 0) {
            pentagonalIndex = -pentagonalIndex + 1;
          } else {
            pentagonalIndex = -pentagonalIndex;
          }
        }
      } // synchronized
   }

   public static void printSamplePartitions(String[] args) {

      try {
          System.out.println(partitionNumber(1000));
          System.out.println(partitionNumber(5000));
          System.out.println(partitionNumber(6000));
          System.out.println(partitionNumber(5000));
          System.out.println(partitionNumber(10000));
          System.out.println(partitionNumber(10000));
      } catch (CalculationException e) {
          System.err.println("PartitionNumbers.printSamplePartitions: " + e);
      }
   }


   //=======================================================================
   //=======================================================================
   /**
    *  This class implements an expression which efficiently enumerates
    *  all the partitions of a given number.
    */

   public static class PartitionEnumeration extends BaseExpression 
                                            implements EnumeratingExpression,
                                                       Enumeration2 {
       
       public static final String NAME = "PartitionEnumeration";
       
       private int maxSum;

       /**
        * Parts are stored in parts[1..partLength] in non-increasing order. parts[0] is a sentinel
        * set to 0, which means a pivot of 0 signals the end.
        */
       private int[] parts;

       private int partLength;

       private int remainder;

       /**
        * pivot is the index of the rightmost part greater than 1. The parts after it are all 1s.
        */
       private int pivot;

       private boolean done;

       private boolean compressed;

       private boolean withProduct;


       public PartitionEnumeration(int m, boolean compress, boolean includeProduct) {
           super();

           maxSum = m;

           compressed = compress;

           withProduct = includeProduct;

           // maxSum + 1 slots, because the all-ones partition uses indexes 1..maxSum; a negative
           // maxSum still gets the sentinel slot.
           parts = new int[Math.max(maxSum, 0) + 1];
       }

       /**
        *   Sets the enumeration so that it's ready to return the first term.
        */

       public Enumeration2 getEnumeration(Environment env)
                                            throws CalriraException {

           partLength = 1;
           remainder = maxSum;
           parts[0] = 0;
           // The first partition is the single part maxSum. If maxSum is 0 or negative, nothing is
           // enumerated.
           if (remainder > 0) {
               parts[partLength] = remainder;
               done = false;
           } else {
               done = true;
           }

           // When the only part is 1, no part is greater than 1, so pivot is set to the sentinel
           // index 0.
           if (remainder == 1) {
               pivot = partLength - 1;
           } else {
               pivot = partLength;
           }

           return this;
       }

       /**
        *   Advances to the next partition when called.  Returns null if
        *   done.
        */

       public Expression getNext(Environment env)
                                   throws CalriraException {
           if (done)
               return null;

           // The current partition is built before the state advances, so the last partition is
           // still returned on the call that sets done.
           ListExpression nextPartition = buildPartitionList();

           // Splitting a 2 into 1+1 adds one more trailing 1 and moves the pivot left. For
           // example, 2,2 becomes 2,1,1 with the pivot on the first 2.
           if (parts[pivot] == 2) {
               parts[pivot] = 1;
               pivot--; 
               partLength++;
               parts[partLength] = 1;
           } else if (pivot != 0) {
               // The pivot part is reduced by one. The pivot's old value plus its trailing 1s is
               // then refilled with copies of the new value, followed by a smaller leftover. For
               // example, 4,1 becomes 3,2.
               int pivotPart = parts[pivot];
               int reducedPart = --pivotPart;

               parts[pivot] = reducedPart;
               // This remainder is the sum freed up: the pivot's one unit plus the (partLength -
               // pivot) trailing 1s.
               remainder = partLength - pivot + 1;
               partLength = pivot + 1;

               while (remainder > reducedPart) {
                   parts[partLength] = reducedPart;
                   partLength++;
                   remainder -= reducedPart;
               }

               parts[partLength] = remainder;

               if (remainder == 1)
                   pivot = partLength - 1;
               else
                   pivot = partLength;
           } else {
               // The pivot has reached the 0 sentinel, which means the all-ones partition was just
               // built and is the last one.
               done = true;
           }
           return nextPartition;
       }

       /**
        *   Returns a list which encodes the partition listed in this
        *   enumeration. If the member variable compressed is set to
        *   true, the partition will be encoded as a compressed list
        *   (see {@link #buildCompressedPartition}).
        */

       private ListExpression buildPartitionList() {

           if (compressed)
               return buildCompressedPartition();

           EnumerationState partition = new EnumerationState(partLength);

           for (int i=1; i<=partLength; i++) {
               partition.appendChild(DimensionlessUnitExpression.fromInt(parts[i]));
           }

           if (withProduct) {

               // The weight is partLength! divided by the product of count! for each run of equal
               // parts. This is the number of distinct orderings. For example, 2,1,1 gives 3!/2! =
               // 3.
               int end = partLength;

               CalriraInteger runFactorials = NumericUtils.ONE;

               int count = 1;
               int lastPart = parts[1];
               for (int i=2; i<=end; i++) {
                   if (parts[i] == lastPart) {
                       count++;
                   } else {
                       if (count > 1) {
                           runFactorials = NumericMath.multiply(runFactorials, Factorial.factorial(count));
                       }
                       count = 1;
                       lastPart = parts[i];
                   }
               }

               if (count > 1) {
                   runFactorials = NumericMath.multiply(runFactorials, Factorial.factorial(count));
               }

               CalriraInteger orderings = NumericMath.divide(Factorial.factorial(partLength), runFactorials);
               
               EnumerationState retval = new EnumerationState(2);

               retval.appendChild(partition);
               retval.appendChild(DimensionlessUnitExpression.fromNumeric(orderings));

               return retval;
           }

           return partition;
       }

       /**
        *   Returns a list encoding this partition in compressed format.
        *
        *   The compressed format is a list in which each element is
        *   another list with the value of the part and the count of
        *   the part.  If withProduct is set, the result is a two-element
        *   list of that table and the number of distinct orderings of
        *   the parts.
        */

       private ListExpression buildCompressedPartition() {

           int start = 1;
           int end = partLength;

           int count = 0;
           // -1 never equals a positive part, so the first element always starts a new run.
           int lastPart = -1;
           CalriraInteger runFactorials = NumericUtils.ONE;

           // Each run becomes a [value, count] pair. For example, 3,1,1 gives [[3,1],[1,2]].
           EnumerationState table = new EnumerationState(1);
           ChildrenExpression sublist = null;

           for (int i=start; i<=end; i++) {
               if (parts[i] == lastPart) {
                   count++;
                   continue;
               } else {
                   if (count > 0) {
                       sublist = new EnumerationState(2);

                       sublist.appendChild(DimensionlessUnitExpression.fromInt(lastPart));
                       sublist.appendChild(DimensionlessUnitExpression.fromInt(count));

                       table.appendChild(sublist);

                       if (withProduct && (count > 1)) {
                           runFactorials = NumericMath.multiply(runFactorials, Factorial.factorial(count));
                       }
                   }
                   lastPart = parts[i];
                   count = 1;
               }
           }

           // The final run has no later element to flush it inside the loop, so it is flushed
           // here.
           if (count > 0) {
               sublist = new EnumerationState(2);

               sublist.appendChild(DimensionlessUnitExpression.fromInt(lastPart));
               sublist.appendChild(DimensionlessUnitExpression.fromInt(count));

               table.appendChild(sublist);

               if (withProduct && (count > 1)) {
                   runFactorials = NumericMath.multiply(runFactorials, Factorial.factorial(count));
               }
           }


           if (withProduct) {
               table.setFixedLength();

               CalriraInteger orderings = NumericMath.divide(Factorial.factorial(partLength), runFactorials);

               EnumerationState retval = new EnumerationState(2);

               retval.appendChild(table);
               retval.appendChild(DimensionlessUnitExpression.fromNumeric(orderings));

               return retval;
           }

           return table;
       }

       public void dispose() {
       }

       public String getName() { return NAME; }

       public Expression evaluate(Environment env) {
           System.out.println("Evaluating PartitionEnumeration... this is probably unexpected.");
           System.out.println("PartitionEnumeration should be used in a context that expects an enumerating expression.");

           return this;
       }

       public boolean isInfinite() { return false; }

       public boolean isSameExpression(Expression e, MatchingContext dict,
               Environment env, boolean cheapest) {
           
           if (this == e)
               return true;

           return false;
       }
   }

   //=======================================================================
   //=======================================================================
   /**
    *  This class implements an expression which efficiently enumerates
    *  all the partitions of a given number with a particular number of
    *  parts.
    */

   public static class PartitionOfSizeEnumeration extends BaseExpression 
                                            implements EnumeratingExpression,
                                                       Enumeration2 {
       
       public static final String NAME = "PartitionOfSizeEnumeration";
       
       /**
        * Parts are kept in parts[1..partCount] in non-increasing order. This layout depends on the
        * -1 sentinel at partCount+1.
        */
       private int sumTarget;   // The sum of all the parts

       private int sizeLimit;   // The number of parts to use.

       private int[] parts;

       private int index;

       private int partCount;

       private int total;

       private int runningSum;

       private int increasedPart;

       private boolean compressed;

       private boolean withProduct;

       private boolean done;


       public PartitionOfSizeEnumeration(int m, int k, boolean compress,
                                                       boolean includeProduct) {
           super();

           sumTarget = m;

           sizeLimit = k;

           compressed = compress;

           withProduct = includeProduct;

           // Index 0 is unused, and index sizeLimit+1 holds the -1 stopper that ends the scan in
           // getNext.
           parts = new int[Math.max(sizeLimit, 0) + 2];  // plus two for table
       }

       /**
        *   Sets the enumeration so that it's ready to return the first
        *   partition.
        */

       public Enumeration2 getEnumeration(Environment env)
                                            throws CalriraException {

           total = sumTarget;

           // A negative part count fills the array as for 0 parts; the test below ends it.
           partCount = Math.max(sizeLimit, 0);

           // Table
           parts[0] = 0;
           // The first partition is (m-k+1, 1, ..., 1). For m = 6 and k = 3, that is 4,1,1.
           parts[1] = total - partCount + 1;
           // Every part is at least 1, so the scan at parts[index] >= parts[1]-1 always stops at
           // this -1 if nothing earlier stops it.
           parts[partCount + 1] = -1;
           
           for (int i=2; i<=partCount; i++) {
               parts[i] = 1;
           }

           done = false;

           // The array is filled before this test runs. If k exceeds m, or either is not positive,
           // no partition is produced.
           if (total < partCount || sumTarget <=0 || sizeLimit <= 0) {
               done = true;
           }

           return this;
       }

       /**
        *   Advances to the next partition when called.  Returns null if
        *   done.
        */

       public Expression getNext(Environment env)
                                   throws CalriraException {
           if (done)
               return null;

           // With one part, the only partition is (m) itself.
           if (partCount == 1) {  // Only one partition?
               done = true;
               return buildPartitionList();
           }

           ListExpression nextPartition = buildPartitionList();

           // The cheapest step is to move one unit from the first part to the second, as long as
           // the order stays non-increasing. For example, 4,1,1 becomes 3,2,1.
           if (parts[2] < (parts[1] - 1)) {
             parts[1]--;
             parts[2]++;
             return nextPartition;
           } else {
             index = 3;
             // runningSum gathers the total that will be redistributed over parts 1..index-1, less
             // the one unit that parts[index] is about to receive.
             runningSum = parts[1] + parts[2] - 1;

             // This finds the leftmost part, from 3 on, that is small enough to be increased.
             while (parts[index] >= (parts[1] - 1)) {
               runningSum += parts[index];
               index++;

             }

             // The scan reached the sentinel, so no part can grow and this was the final
             // partition.
             if (index > partCount) {
               done = true;
               return nextPartition;
             }

             increasedPart = parts[index] + 1;
             parts[index] = increasedPart;
             index--;

             // Parts 2..index-1 are set equal to the increased value, and part 1 takes whatever is
             // left over.
             while (index > 1) {
               parts[index] = increasedPart;
               runningSum -= increasedPart;
               index--;
             }
             parts[1] = runningSum;
           }
           return nextPartition;
       }

       /**
        *   Returns a list which encodes the partition listed in this
        *   enumeration for the given number.  If the member variable 
        *   compressed is set to true, the partition will be encoded
        *   as a compressed list (see {@link #buildCompressedPartition}).
        */

       private ListExpression buildPartitionList() {

           if (compressed)
               return buildCompressedPartition();

           // The true part count is partCount, not the array length, which has two extra slots.
           int k = partCount;

           EnumerationState partition = new EnumerationState(k);

           for (int i=1; i<k+1; i++) {
               partition.appendChild(DimensionlessUnitExpression.fromInt(parts[i]));
           }

           if (withProduct) {

               int end = k;

               CalriraInteger runFactorials = NumericUtils.ONE;

               int count = 1;
               int lastPart = parts[1];
               for (int i=2; i<end+1; i++) {
                   if (parts[i] == lastPart) {
                       count++;
                   } else {
                       if (count > 1) {
                           runFactorials = NumericMath.multiply(runFactorials, Factorial.factorial(count));
                       }
                       count = 1;
                       lastPart = parts[i];
                   }
               }

               if (count > 1) {
                   runFactorials = NumericMath.multiply(runFactorials, Factorial.factorial(count));
               }

               CalriraInteger orderings = NumericMath.divide(Factorial.factorial(k), runFactorials);
               
               EnumerationState retval = new EnumerationState(2);

               retval.appendChild(partition);
               retval.appendChild(DimensionlessUnitExpression.fromNumeric(orderings));

               return retval;
           }

           return partition;
       }

       /**
        *   Returns a list encoding this partition for the given number
        *   in compressed format.
        *
        *   The compressed format is a list in which each element is
        *   another list with the value of the part and the count of
        *   the part.  If withProduct is set, the result is a two-element
        *   list of that table and the number of distinct orderings of
        *   the parts.
        */

       private ListExpression buildCompressedPartition() {

           int start = 1;
           int end = partCount;

           int count = 0;
           // -1 is never a valid part, so the first element opens a new run.
           int lastPart = -1;
           CalriraInteger runFactorials = NumericUtils.ONE;

           EnumerationState table = new EnumerationState(1);
           ChildrenExpression sublist = null;

           for (int i=start; i<=end; i++) {
               if (parts[i] == lastPart) {
                   count++;
                   continue;
               } else {
                   if (count > 0) {
                       sublist = new EnumerationState(2);

                       sublist.appendChild(DimensionlessUnitExpression.fromInt(lastPart));
                       sublist.appendChild(DimensionlessUnitExpression.fromInt(count));

                       table.appendChild(sublist);

                       if (withProduct && (count > 1)) {
                           runFactorials = NumericMath.multiply(runFactorials, Factorial.factorial(count));
                       }
                   }
                   lastPart = parts[i];
                   count = 1;
               }
           }

           if (count > 0) {
               sublist = new EnumerationState(2);

               sublist.appendChild(DimensionlessUnitExpression.fromInt(lastPart));
               sublist.appendChild(DimensionlessUnitExpression.fromInt(count));

               table.appendChild(sublist);

               if (withProduct && (count > 1)) {
                   runFactorials = NumericMath.multiply(runFactorials, Factorial.factorial(count));
               }
           }


           if (withProduct) {
               table.setFixedLength();

               // Distinct orderings: k! over the product of run-length factorials. For example,
               // 2,2,1 gives 3!/2! = 3.
               CalriraInteger orderings = NumericMath.divide(Factorial.factorial(partCount), runFactorials);

               EnumerationState retval = new EnumerationState(2);

               retval.appendChild(table);
               retval.appendChild(DimensionlessUnitExpression.fromNumeric(orderings));

               return retval;
           }

           return table;
       }

       public void dispose() {
       }

       public String getName() { return NAME; }

       public Expression evaluate(Environment env) {
           System.out.println("Evaluating PartitionOfSizeEnumeration... this is probably unexpected.");
           System.out.println("PartitionOfSizeEnumeration should be used in a context that expects an enumerating expression.");

           return this;
       }

       public boolean isInfinite() { return false; }

       public boolean isSameExpression(Expression e, MatchingContext dict,
               Environment env, boolean cheapest) {
           
           if (this == e)
               return true;

           return false;
       }
   }

}
