/*
 * Interface of eight void methods: six take no arguments, one takes a b_2 and one an int.
 */
package com.google.android.gms.ads.f;

public interface d {

   void Q();

   void U();

   void W();

   void a(b_2 adlistener);

   void aa();

   void b(int errorcode);

   void l();

   void m();
}
