package de.zalderen.aza_oad.model.fft;

/*
 * Butterworth IIR filter for "double[]", "float[]" or "int[]" input signals.
 *
 * The boolean constructor argument selects the type of filter:
 *   TRUE for LP, BP filters
 *   FALSE for HP, SS filters
 *
 * For LP, HP one cutoff frequency is given, for BP, SS the start and the stop frequency.
 */


public class ButterworthFilter {

    private double[] numerator;
    private double[] denominator;
    private final int order;

    /**
     * These circular buffers are one slot longer than their coefficient arrays. They and their
     * indices are never reset, so a second filtering call continues from the state the first call
     * left behind.
     */
    private double[] inputHistory;
    private double[] outputHistory;
    private int inputIndex; //current positions on storing old input and output
    private int outputIndex; 


    private double[] sourceD;
    private float[] sourceF;
    
    
    /** Use with double data */
    
    
    // double array, type of filter defined by boolean - LP, HP
    public ButterworthFilter(double[] source, int Fs,int order, double cutoffFreq, boolean isLp){
         
		// The array is kept by reference, not copied, so changes made to it before filtering show
		// up in the output.
		sourceD = source;
		
		double[] B;
		double[] A;
	
		this.order = order;
		
	    // The frequency is normalized so that 1.0 corresponds to Fs/2. For example, Fs=1000 and
	    // cutoff=100 give 0.2.
	    double normCutoffFreq= (2*cutoffFreq)/Fs;
	    	    
	    // The scale is applied to B before setCoefficients, so the division there acts on the
	    // already scaled numerator.
	    double sc = computeScale(order, normCutoffFreq, isLp);
	    B = computeB(order, isLp);
	    for(int i = 0; i < B.length; i++) B[i] *= sc;
	    A = computeA(this.order, normCutoffFreq);
	    
		setCoefficients(B, A);
        
    }
    
    
    // double array, type of filter defined by boolean - BP, SS
    public ButterworthFilter(double[] source, int Fs,int order, double FrequencyBegin, double FrequencyEnd, boolean isBp){
         
		sourceD = source;
		
		double[] B;
		double[] A;
	
		this.order = order;
		
	    double normFrequencyBegin= (2*FrequencyBegin)/Fs;
	    double normFrequencyEnd = (2*FrequencyEnd)/Fs;
	    
	    double sc = computeScale(order, normFrequencyBegin, normFrequencyEnd, isBp);
	    B = computeB(order, normFrequencyBegin, normFrequencyEnd, isBp);
	    for(int i = 0; i < B.length; i++) B[i] *= sc;
	    A = computeA(this.order, normFrequencyBegin, normFrequencyEnd, isBp);
	    
		setCoefficients(B, A);
        
    }
    
    
    /** Use with float data */

    
    // float array, type of filter defined by boolean - LP, HP
    public ButterworthFilter(float[] source, int Fs,int order, double cutoffFreq, boolean isLp){
         
		sourceF = source;
		
		double[] B;
		double[] A;
	
		this.order = order;
		
	    double normCutoffFreq= (2*cutoffFreq)/Fs;
	    	    
	    double sc = computeScale(order, normCutoffFreq, isLp);
	    B = computeB(order, isLp);
	    for(int i = 0; i < B.length; i++) B[i] *= sc;
	    A = computeA(this.order, normCutoffFreq);
	    
		setCoefficients(B, A);
        
    }
    
    // float array, type of filter defined by boolean - BP, SS
    public ButterworthFilter(float[] source, int Fs,int order, double FrequencyBegin, double FrequencyEnd, boolean isBp){
         
		sourceF = source;
		
		double[] B;
		double[] A;
	
		this.order = order;
		
	    double normFrequencyBegin= (2*FrequencyBegin)/Fs;
	    double normFrequencyEnd = (2*FrequencyEnd)/Fs;
	    	    
	    double sc = computeScale(order, normFrequencyBegin, normFrequencyEnd, isBp);
	    B = computeB(order, normFrequencyBegin, normFrequencyEnd, isBp);
	    for(int i = 0; i < B.length; i++) B[i] *= sc;
	    A = computeA(this.order, normFrequencyBegin, normFrequencyEnd, isBp);
	    
		setCoefficients(B, A);
        
    }
	
	
    /** Use with int data */
    
    
  // int array, type of filter defined by boolean - BP, SS
    public ButterworthFilter(int[] source, int Fs,int order, double FrequencyBegin, double FrequencyEnd, boolean isBp){
         
    	// int input is copied into sourceF, so only the float and int getters work after this
    	// constructor; sourceD stays null.
    	sourceF = new float[source.length];
    	
        for(int i = 0; i < source.length; i++)
		{
            sourceF[i] = source[i];
		}
		
		double[] B;
		double[] A;
	
		this.order = order;
		
	    double normFrequencyBegin= (2*FrequencyBegin)/Fs;
	    double normFrequencyEnd = (2*FrequencyEnd)/Fs;
	    
	    double sc = computeScale(order, normFrequencyBegin, normFrequencyEnd, isBp);
	    B = computeB(order, normFrequencyBegin, normFrequencyEnd, isBp);
	    for(int i = 0; i < B.length; i++) B[i] *= sc;
	    A = computeA(this.order, normFrequencyBegin, normFrequencyEnd, isBp);
	    
		setCoefficients(B, A);
        
    }
	
	
	// int array, type of filter defined by boolean - LP, HP
    public ButterworthFilter(int[] source, int Fs,int order, double cutoffFreq, boolean isLp){
         
    	sourceF = new float[source.length];
    	
        for(int i = 0; i < source.length; i++)
		{
            sourceF[i] = source[i];
		}
		
		double[] B;
		double[] A;
	
		this.order = order;
		
	    double normCutoffFreq= (2*cutoffFreq)/Fs;
	    
	    double sc = computeScale(order, normCutoffFreq, isLp);
	    B = computeB(order, isLp);
	    for(int i = 0; i < B.length; i++) B[i] *= sc;
	    A = computeA(this.order, normCutoffFreq);
	    
		setCoefficients(B,A);
    
    }

    

    
    /**
     * Divides all numerator terms, and denominator terms from index 1, by denominator[0], but
     * leaves denominator[0] itself unchanged. The filter loops never read that entry. The arrays
     * passed in are modified in place.
     */
    public void setCoefficients(double[] B, double[] A){
    	
        numerator = B;
        denominator = A;
        inputHistory = new double[numerator.length+1];
        outputHistory = new double[denominator.length+1];
        
		
		if(denominator[0] != 1)
		{
			// normalize the coefficients
			for(int i = 1; i<denominator.length; i++){
				denominator[i] = denominator[i]/denominator[0];
			}
			for(int i = 0; i<numerator.length; i++){
				numerator[i] = numerator[i]/denominator[0];
			}
		}
    }


    // return the binomial coefficiens (polynomial)             LP - HP
    private static double[] computeB(int order, boolean isLP){
        // Builds the coefficients of (1 + z^-1)^order, e.g. order 4 gives 1,4,6,4,1. order must be
        // at least 1 because b[1] is always written. For !isLP the odd terms flip sign:
        // 1,-4,6,-4,1.
        double b[] = new double[order+1];
                b[0]=1;
                b[1]=order;
                for(int i=2;i<order/2+1;i++)
                {
                        b[i]=(double)(order-i+1)*b[i-1]/i;
                        b[order-i]=b[i];
                }
                // Setting the ends explicitly also covers orders 1 to 3, where the loop runs zero
                // times.
                b[order-1]=order;
                b[order]=1;

                if(!isLP){
                        for(int i=1;i<=order;i+=2) b[i]=-b[i];
                }
                return b;
    }

    
    // return the binomial coefficiens (polynomial)             BP - SS
    private static double[] computeB(int order,double flow,double fhigh,boolean isBP){
		
		double[] outputBins = new double[2*order+1];
		
		
    	if(isBP){
    		// The band-pass numerator is the high-pass one spread onto even powers, (1 -
    		// z^-2)^order. For example, order 2 gives 1,0,-2,0,1.
    		double[] b = computeB(order,false);
    		
    		for (int i=0;i<order;i++){
    			outputBins[i*2]=b[i];
    			outputBins[i*2+1]=0;
    		}
    		outputBins[2*order]=b[order];

    	}else{// we have to compute the coeff
    		double w = Math.PI;
    		// The band-stop numerator is (1 + a z^-1 + z^-2)^order, built by multiplying one more
    		// factor into outputBins on each pass.
    		double a = Math.cos((fhigh+flow)*w/2)*-2/Math.cos((fhigh-flow)*w/2);
    		
    		outputBins[0]=1;
    		outputBins[1]=a;
    		outputBins[2]=1;
    		
    		for(int i=1;i<order;i++){
                outputBins[2*i+2]+=outputBins[2*i];
                for(int j=2*i;j>1;j--){
                	outputBins[j+1]+=a*outputBins[j]+outputBins[j-1];
                }
                outputBins[2]+=a*outputBins[1]+1;
                outputBins[1]+=a;
    		}
    	}
    	return outputBins;
    }  
    


    
    /**
     * Computes the low/high-pass denominator. a[2] is written only when order is at least 2, so
     * first-order filters are supported.
     */
    private static double[] computeA(int order, double Wc){
        double a[] = new double[order+1];
        double pc[] = new double[2*order];
        double theta = Math.PI*Wc;
        double st = Math.sin(theta);
        double ct = Math.cos(theta);
                
        for(int i=0;i<order;i++){
                // Butterworth pole angles are evenly spaced; order 2 gives pi/4 and 3pi/4.
                double p = Math.PI * ( (double)i*2 + 1) / (2*order);
                double D = Math.sin(p)*st + 1;
                pc[i*2] = -ct/D;
                pc[i*2+1] = -st*Math.cos(p)/D;
        }

        // pc holds order complex values as (re, im) pairs. The expansion comes back in the same
        // layout, so only the even (real) slots are copied into a.
        pc = binomialMult(pc);
    
        a[0] = 1;
        a[1] = pc[0];
        if (order > 1) a[2] = pc[2];
        for(int i=3;i<order+1;i++){a[i] = pc[i*2-2];}

        return a;        
    }


    
    // return the polynome terms
    
    private static double[] binomialMult(double[] pc) {
        // Multiplies out the product of (x + pc_i) over the complex pc_i. Pair k of the result is
        // the coefficient of the k-th term after the implied leading 1.
        int order  = pc.length/2;
        double p[] = new double[2*order];

        for(int i=0;i<order;i++){
                
                for(int j=i;j>0;j--)
                {
                        p[2*j] += pc[2*i]*p[2*(j-1)] - pc[2*i+1]*p[2*(j-1)+1];
                        p[2*j+1] += pc[2*i]*p[2*(j-1)+1] + pc[2*i+1]*p[2*(j-1)];
                }
                p[0] += pc[2*i];
                p[1] += pc[2*i+1];
        }
        
        return p;
        
    }

    
    
    private static double[] trinomialMult(double[] b, double[] c){
	// Uses the same interleaved layout to expand the product of quadratics (x^2 + b_i x + c_i).
	// The result holds 2*order complex coefficients, with the leading 1 implied.
	double[] d = new double[4*(b.length/2)];
	
	d[0] = b[0];
	d[1] = b[1];
	d[2] = c[0];
	d[3] = c[1];
	
	int i, j;                                                                       
	for (i=1;i<b.length/2;i++){
    d[2*(2*i+1)]   += c[2*i] * d[2*(2*i-1)]   - c[2*i+1] * d[2*(2*i-1)+1];
    d[2*(2*i+1)+1] += c[2*i] * d[2*(2*i-1)+1] + c[2*i+1] * d[2*(2*i-1)];
    for (j=2*i;j>1;j--){
		d[2*j]   += b[2*i] * d[2*(j-1)]   - b[2*i+1] * d[2*(j-1)+1] + c[2*i] * d[2*(j-2)]   - c[2*i+1] * d[2*(j-2)+1];
		d[2*j+1] += b[2*i] * d[2*(j-1)+1] + b[2*i+1] * d[2*(j-1)]   + c[2*i] * d[2*(j-2)+1] + c[2*i+1] * d[2*(j-2)];
	}
	d[2]+= b[2*i]* d[0] - b[2*i+1]*d[1] + c[2*i];
	d[3]+= b[2*i]* d[1] + b[2*i+1]*d[0] + c[2*i+1];
	d[0]+= b[2*i];
	d[1]+= b[2*i+1];
    }
    return d;                                                                   
}
    
    
    /**
     * Computes the band-pass/band-stop denominator of degree 2*order. isBP flips the sign of the
     * imaginary parts.
     */
    private static double[] computeA(int order, double flow, double fhigh,boolean isBP){
        /*This function calculates the coefficient of the band pass filter*/
        double a, b, tmp, w;
        double[] a3 = new double[2*order];
        double[] pc = new double[2*order];
        double theta = (fhigh-flow)*Math.PI/2;
        double st = Math.sin(theta);
        double ct = Math.cos(theta);
        a = Math.cos((fhigh+flow)*Math.PI/2);
        b = st*2*ct;
        tmp = ct*2*ct-1;
        for (int i=0;i<order;i++){
            double p = (Math.PI * ((double)(i)*2.0+1.0) / ((double)order*2));
            double sp = Math.sin(p);
            double cp = Math.cos(p);
            w =   b*sp+1;
            pc[2*i] = tmp/w;
            pc[2*i+1] =(isBP ? 1 : -1)*b * cp / w;

            a3[2*i] = -2.0*a*(ct+sp*st)/w;
            a3[2*i+1] = (isBP ? -2.0 : 2.0)*a*st*cp/w;
        }
        a3 = trinomialMult(a3,pc);

        double[] coeffs = new double[2*order+1];
        coeffs[0] = 1;
        coeffs[1] = a3[0];
        coeffs[2] = a3[2];
        for(int i=3;i<2*order+1;i++){coeffs[i] = a3[i*2-2];}
        return coeffs;
    }
   
    
    /**
     * Computes the gain factor applied to B. The loop covers the pole pairs, and the odd-order
     * branch covers the single real pole.
     */
    private static double computeScale(int order, double Wc, boolean isLP) {
        double tmp = Math.PI * Wc;
        double sn = Math.sin(tmp);
        double sf = 1;
        for (int i=0; i<order/2; i++){
        				sf *= Math.sin(Math.PI / (2.0*order) * ((double)i*2 + 1))*sn + 1.0;
        }
        // For ODD orders
        if (order%2 == 1)
                sf *= Math.cos(tmp/2) + Math.sin(tmp/2);
        sf = Math.pow(isLP?Math.sin(tmp/2):Math.cos(tmp/2),order)/sf;
        return sf;
    }

    
    /**
     * Each pass multiplies (sf + j sc) by ((tan2 + sin p) - j cos p) using three real products.
     * The result is 1 over the final real part.
     */
    private static double computeScale(int order, double flow, double fhigh,boolean isBP){
        /*This function calculates scaling factor for band pass*/
        double tan1 = Math.tan((fhigh-flow)*Math.PI/2);
        // Band-pass uses the cotangent of half the bandwidth; band-stop uses the tangent.
        double tan2 = (isBP ? 1/tan1 : tan1);
        double sf = 1;
        double sc = 0;
        
        for (int i=0; i<order; i++){
            double bet = (double)(i)*2+1;
            double p = (Math.PI * bet / (double)(order*2));
            double tmp3 = tan2 + Math.sin(p);
            double tmp4 = Math.cos(p);

            double tmp5 = sf*tmp3;
            double tmp6 = -sc*tmp4;
            double tmp7 = (sf+sc)*(tmp3-tmp4);

            sc = tmp7 - tmp5-tmp6;
            sf = tmp5-tmp6;            
        }
        return 1.0/sf;
        
    }


    /**
     * Valid only after a double[] constructor; otherwise sourceD is null. Computes y[n] = sum b_k
     * x[n-k] - sum a_j y[n-j].
     */
    public double[] getFilteredSiganlD(){
		
		int length = sourceD.length;
		
		double[] array = new double[length];
		
		for(int i = 0; i < length; i++)
			{
				
			//put new input in history array at inputIndex
			inputHistory[inputIndex]=sourceD[i];
				
			//calculate current output
			array[i]=numerator[0]*inputHistory[inputIndex];
			
			
			//ARMA calculation for output
			for (int k=1;k<numerator.length;k++) 
			{ //answer already contains output at current moment. Now add arma terms.
				
				// Adding the buffer length before % keeps the index non-negative. This holds
				// because k stays below numerator.length, which is one less than the buffer
				// length.
				array[i]+=numerator[k]*inputHistory[(inputIndex-k+inputHistory.length)%inputHistory.length];
				
				
			}

			for (int j=1;j<denominator.length;j++) 
			{
				
				array[i]-=denominator[j]*outputHistory[(outputIndex-j+outputHistory.length)%outputHistory.length];
			}
			
			
			//store the output for use in ARMA calculation next time step:
			outputHistory[outputIndex]=array[i];
			
			//adjust history array index pointers for next timestep:
			inputIndex=(inputIndex+1)%inputHistory.length; //increment pointer in circular buffer
			outputIndex=(outputIndex+1)%outputHistory.length;
        
		}
		
		return array;
		
	}
	
	    /**
	     * Valid only after a float or int constructor. Each compound addition rounds the partial
	     * sum to float, so results differ slightly from the double path.
	     */
	    public float[] getFilteredSiganlF(){
		
		int length = sourceF.length;
		
		float[] array = new float[length];
		
		for(int i = 0; i < length; i++)
			{
				
			//put new input in history array at inputIndex
			inputHistory[inputIndex]=sourceF[i];
				
			//calculate current output
			array[i]=(float) (numerator[0]*inputHistory[inputIndex]);
			
			
			//ARMA calculation for output
			for (int k=1;k<numerator.length;k++) 
			{ //answer already contains output at current moment. Now add arma terms.
				
				array[i]+=numerator[k]*inputHistory[(inputIndex-k+inputHistory.length)%inputHistory.length];
				
				
			}

			for (int j=1;j<denominator.length;j++) 
			{
				
				array[i]-=denominator[j]*outputHistory[(outputIndex-j+outputHistory.length)%outputHistory.length];
			}
			
			
			//store the output for use in ARMA calculation next time step:
			outputHistory[outputIndex]=array[i];
			
			//adjust history array index pointers for next timestep:
			inputIndex=(inputIndex+1)%inputHistory.length; //increment pointer in circular buffer
			outputIndex=(outputIndex+1)%outputHistory.length;
        
		}
		
		return array;
		
	}
	
    
	    public int[] getFilteredSiganl(){
		
		int length = sourceF.length;
		
		float[] array = new float[length];
		
		for(int i = 0; i < length; i++)
			{
				
			//put new input in history array at inputIndex
			inputHistory[inputIndex]=sourceF[i];
				
			//calculate current output
			array[i]=(float) (numerator[0]*inputHistory[inputIndex]);
			
			
			//ARMA calculation for output
			for (int k=1;k<numerator.length;k++) 
			{ //answer already contains output at current moment. Now add arma terms.
				
				array[i]+=numerator[k]*inputHistory[(inputIndex-k+inputHistory.length)%inputHistory.length];
				
				
			}

			for (int j=1;j<denominator.length;j++) 
			{
				
				array[i]-=denominator[j]*outputHistory[(outputIndex-j+outputHistory.length)%outputHistory.length];
			}
			
			
			//store the output for use in ARMA calculation next time step:
			outputHistory[outputIndex]=array[i];
			
			//adjust history array index pointers for next timestep:
			inputIndex=(inputIndex+1)%inputHistory.length; //increment pointer in circular buffer
			outputIndex=(outputIndex+1)%outputHistory.length;
        
		}
		
		int[] array2 = new int[length];
		for(int i = 0; i< length; i++)
		{
			// The cast truncates toward zero, e.g. -2.7 becomes -2.
			array2[i] = (int) array[i];
		}
		
		return array2;
		
	}
    

}
